/*
 * Checks the subtitle parser from both ends. parseBytes takes a file's raw bytes, picks a charset
 * and parses the text, and parseCues reads SRT, WebVTT and ASS text into SubtitleCue values with
 * start and end in milliseconds. SubtitleEncodings.detectEncoding is checked for the point at
 * which its guess counts as confident, which is a confidence of 0.7 or more.
 */
package app.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class SubtitleParserTest {
    @Test
    public void srtWithBomAndCrLfGivesSortedCues() {
        // The cue numbered 2 comes first, the text opens with a byte order mark, and lines end in
        // CRLF. The asserts expect cues sorted by start time, with 00:00:01,000 read as 1000 ms. A
        // two-line text must come back joined by a plain newline.
        String srt = "\uFEFF2\r\n00:00:05,000 --> 00:00:06,500\r\nsecond\r\n\r\n1\r\n00:00:01,000 --> 00:00:02,000\r\nfirst\r\nline two\r\n";
        List<SubtitleCue> cues = SubtitleParser.parseBytes(srt.getBytes(StandardCharsets.UTF_8));
        assertEquals(2, cues.size());
        assertEquals(new SubtitleCue(1000, 2000, "first\nline two"), cues.get(0));
        assertEquals(new SubtitleCue(5000, 6500, "second"), cues.get(1));
    }

    @Test
    public void vttAndAssDialogueLines() {
        List<SubtitleCue> vtt = SubtitleParser.parseCues("WEBVTT\n\n00:01.500 --> 00:03.000\nhello\n");
        assertEquals(new SubtitleCue(1500, 3000, "hello"), vtt.get(0));
        // The Dialogue line's text field holds a comma of its own. Everything after the ninth
        // comma must stay one text, "hi, there", and 0:00:02.50 must come out as 2500 ms.
        String ass = "[Script Info]\n\n[Events]\nFormat: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Dialogue: 0,0:00:01.00,0:00:02.50,Default,,0,0,0,,hi, there\n";
        List<SubtitleCue> cues = SubtitleParser.parseCues(ass);
        assertEquals(1, cues.size());
        assertEquals(1000, cues.get(0).start);
        assertEquals(2500, cues.get(0).end);
        assertEquals("hi, there", cues.get(0).text);
    }

    @Test
    public void nonUtf8BytesAreReadAsGb18030() {
        byte[] bytes = "1\n00:00:01,000 --> 00:00:02,000\n中文字幕\n".getBytes(Charset.forName("GB18030"));
        assertEquals("中文字幕", SubtitleParser.parseBytes(bytes).get(0).text);
    }

    @Test
    public void encodingGuessIsConfidentOnlyWhenOneEncodingFits() {
        // 人 in GBK is no Big5 character: a sure GBK; the Big5 bytes decode as GB18030 too: a low guess.
        EncodingDetection gbk = SubtitleEncodings.detectEncoding("简体字幕，人人看得懂".getBytes(Charset.forName("GB18030")));
        assertEquals(Encoding.GBK, gbk.encoding);
        assertTrue(gbk.confidence >= 0.7);
        assertTrue(SubtitleEncodings.detectEncoding("繁體字幕".getBytes(Charset.forName("Big5"))).confidence < 0.7);
    }
}
