// Stand-in: okhttp3.MultipartBody.Builder under the readable name form.FormBuilder; hands on to OkHttp.
package form;

public class FormBuilder extends Z0.j_2 {
    public final Object boundary;
    public Object type;
    public final java.util.ArrayList parts;

    public FormBuilder(int id) {
        super(id);
        this.boundary = b;
        this.type = c;
        this.parts = d;
    }

    public FormBuilder setType(http.ContentType type) {
        M(type);
        this.type = c;
        return this;
    }

    public FormBuilder addFormDataPart(String name, String value) {
        d(name, value);
        return this;
    }
}
