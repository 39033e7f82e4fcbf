/*
 * Small static helpers of the kind used by BouncyCastle provider code. They read elements from
 * ASN.1 sequences, build message text from exceptions and objects, register algorithm names with a
 * ConfigurableProvider, create OIDs and SHAKE digests, and do integer arithmetic for hash codes.
 * The methods are independent and keep no state except the shared EC attribute map. Several
 * register helpers return a fresh StringBuilder, so the caller can build the next key or class
 * name from it.
 */
package app.lookup;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SHAKEDigest;
import org.bouncycastle.jcajce.provider.asymmetric.EC;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.util.Arrays;

public abstract class ProviderHelpers {

    /**
     * The octets are cloned, so the caller can change the result without touching the sequence.
     */
    public static byte[] getOctetStringAt(ASN1Sequence asn1Sequence, int n) {
        return Arrays.clone(ASN1OctetString.getInstance(asn1Sequence.getObjectAt(n)).getOctets());
    }

    /**
     * The wrapped private key is parsed and must itself be an OCTET STRING, whose octets are
     * returned.
     */
    public static byte[] getPrivateKeyOctets(PrivateKeyInfo privateKeyInfo) throws IOException {
        return ASN1OctetString.getInstance(privateKeyInfo.parsePrivateKey()).getOctets();
    }

    /**
     * StringBuilder appends a null message as the text null. The whole builder text is returned,
     * not just the message.
     */
    public static String appendExceptionMessage(Exception exception, StringBuilder sb) {
        sb.append(exception.getMessage());
        return sb.toString();
    }
    /**
     * The builder text with oid appended is registered as a key for string. A new builder is then
     * started from string2 for the next entry.
     */
    public static StringBuilder registerOidAlgorithm(String string, String string2, StringBuilder builder, ASN1ObjectIdentifier oid, ConfigurableProvider provider) {
        builder.append(oid);
        provider.addAlgorithm(builder.toString(), string);
        return new StringBuilder().append(string2);
    }

    /**
     * Example: n = 10, n2 = 31 and b = true give (1231 + 10) * 31 = 38471. For false,
     * Boolean.hashCode gives 1237 instead.
     */
    public static int combineHash(int n, int n2, boolean b) {
        return (Boolean.hashCode(b) + n) * n2;
    }

    /**
     * intValueExact throws ArithmeticException when the integer does not fit in an int.
     */
    public static int getIntAt(ASN1Sequence asn1Sequence, int n) {
        return ASN1Integer.getInstance(asn1Sequence.getObjectAt(n)).intValueExact();
    }

    /**
     * The result is n * n2 + n3 + n4 in long arithmetic, which wraps silently on overflow.
     */
    public static long combineLongs(long n, long n2, long n3, long n4) {
        return n * n2 + n3 + n4;
    }

    public static String appendIoExceptionMessage(IOException ioException, StringBuilder sb) {
        sb.append(ioException.getMessage());
        return sb.toString();
    }

    /**
     * toString includes the exception class name, unlike the getMessage variants.
     */
    public static String appendExceptionString(Exception exception, StringBuilder sb) {
        sb.append(exception.toString());
        return sb.toString();
    }

    public static String appendArgumentMessage(IllegalArgumentException illegalArgumentException, StringBuilder sb) {
        sb.append(illegalArgumentException.getMessage());
        return sb.toString();
    }
    /**
     * getName gives the fully qualified class name, and no separator is added.
     */
    public static String prefixWithClassName(Object obj, String string) {
        return string.concat(obj.getClass().getName());
    }

    /**
     * append(Object) goes through String.valueOf, so a null exception becomes the text null.
     */
    public static String concatIoException(String string, IOException e) {
        return new StringBuilder(string).append(e).toString();
    }

    public static String concatException(String string, Exception e) {
        return new StringBuilder(string).append(e).toString();
    }

    public static String concatParamSpec(String string, AlgorithmParameterSpec algorithmParameterSpec) {
        return new StringBuilder(string).append(algorithmParameterSpec).toString();
    }

    public static String concatOid(String string, ASN1ObjectIdentifier oid) {
        return new StringBuilder(string).append(oid).toString();
    }

    public static String concatOidAndSuffix(String string, ASN1ObjectIdentifier oid, String string2) {
        return new StringBuilder(string).append(oid).append(string2).toString();
    }
    public static String prefixWithParamsClass(String string, CipherParameters cipherParameters) {
        return string.concat(cipherParameters.getClass().getName());
    }
    public static String appendSecurityMessage(GeneralSecurityException generalSecurityException, StringBuilder sb) {
        sb.append(generalSecurityException.getMessage());
        return sb.toString();
    }


    /**
     * Appending the Class object adds its toString, which starts with "class " or "interface " and
     * is not just the name.
     */
    public static String appendKeyClass(Key key, StringBuilder sb, String string) {
        sb.append(key.getClass());
        sb.append(string);
        return sb.toString();
    }
    /**
     * Key string3 is mapped to string + string2, and the returned builder is seeded with string4.
     */
    public static StringBuilder registerAlgorithmBuilder(String string, String string2, String string3, String string4, ConfigurableProvider provider) {
        provider.addAlgorithm(string3, string + string2);
        return new StringBuilder(string4);
    }

    public static StringBuilder registerOidAlgorithmPair(String string, String string2, StringBuilder builder, ASN1ObjectIdentifier oid, ConfigurableProvider configurableProvider) {
        builder.append(oid);
        configurableProvider.addAlgorithm(builder.toString(), string);
        return new StringBuilder(string2);
    }

    /**
     * sb gains string and string2 and is registered as the value for key string3. The returned
     * builder is empty.
     */
    public static StringBuilder registerSuffixAlgorithm(StringBuilder sb, String string, String string2, ConfigurableProvider configurableProvider, String string3) {
        sb.append(string);
        sb.append(string2);
        configurableProvider.addAlgorithm(string3, sb.toString());
        return new StringBuilder();
    }

    public static StringBuilder registerAlgorithmChain(StringBuilder sb, String string, ConfigurableProvider configurableProvider, String string2, String string3) {
        sb.append(string);
        configurableProvider.addAlgorithm(string2, sb.toString());
        return new StringBuilder(string3);
    }
    public static StringBuilder registerAlgorithmPair(ConfigurableProvider configurableProvider, String string, String string2, String string3) {
        configurableProvider.addAlgorithm(string, string2);
        return new StringBuilder(string3);
    }

    /**
     * Uses the addAlgorithm form that takes an OID, with the class name string + string2.
     */
    public static StringBuilder registerOidWithSuffix(ConfigurableProvider configurableProvider, String string, String string2, String string3, ASN1ObjectIdentifier oid) {
        configurableProvider.addAlgorithm(string3, oid, string + string2);
        return new StringBuilder();
    }

    /**
     * Both registrations share the same EC attributes map, and that map is returned.
     */
    public static Map registerEcAlgorithms(String string, String string2, String string3, String string4, ConfigurableProvider configurableProvider) {
        configurableProvider.addAlgorithm(string, string2, EC_ATTRIBUTES);
        configurableProvider.addAlgorithm(string3, string4, EC_ATTRIBUTES);
        return EC_ATTRIBUTES;
    }

    /** The attributes BouncyCastle's EC provider registers its algorithms with (private there). */
    private static final Map EC_ATTRIBUTES = new java.util.HashMap();

    static {
        // Both key classes and both formats are packed into one value each, separated by |.
        EC_ATTRIBUTES.put("SupportedKeyClasses", "java.security.interfaces.ECPublicKey|java.security.interfaces.ECPrivateKey");
        EC_ATTRIBUTES.put("SupportedKeyFormats", "PKCS#8|X.509");
    }

    /**
     * intern returns a canonical instance, so repeated calls with the same dotted string can share
     * one object.
     */
    public static ASN1ObjectIdentifier createOid(String string) {
        return new ASN1ObjectIdentifier(string).intern();
    }

    /**
     * n is the bit strength passed to the SHAKEDigest constructor. The digest is fed n3 bytes of
     * data from offset n2, so the argument order differs from update.
     */
    public static SHAKEDigest createShakeDigest(int n, int n2, byte[] data, int n3) {
        SHAKEDigest digest = new SHAKEDigest(n);
        digest.update(data, n2, n3);
        return digest;
    }
    /**
     * Same registration as registerOidAlgorithm, without starting a new builder.
     */
    public static void registerBuilderAlgorithm(StringBuilder builder, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String string) {
        builder.append(oid);
        provider.addAlgorithm(builder.toString(), string);
    }

    /**
     * Same registration as registerOidWithSuffix, without returning a builder.
     */
    public static void registerOidSuffixAlgorithm(ConfigurableProvider provider, String string, String string2, String string3, ASN1ObjectIdentifier oid) {
        provider.addAlgorithm(string3, oid, string + string2);
    }

}
