/*
 * A single Callback whose behaviour is chosen by kind. Its cases are getters on RemoteEntry,
 * SubtitleCandidate and LabelSource, a throwable's cause or message, percent encoding and
 * decoding, subtitle format ranking, a lowercased name, truncation, and two-digit hex formatting
 * of a byte. Two kinds trigger a side effect when given true. Any kind outside 0–24 falls to the
 * hex case.
 */
package app.remote2;

import kotlin.Unit;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Locale;

import app.download.LabelSource;
import functions.Callback;
import app.media3.EventTracker;
import app.media3.OfflineQueue;
import app.subtitle.SubtitleCandidate;
import app.subtitle.SubtitleEncodings;
import kotlin.text.Charsets;
import text.StringUtils;

public final class ValueMapper implements Callback {
	public final int kind;
	public ValueMapper(int kind) { this.kind = kind; }
	@Override public Object apply(Object it) {
		// Unit.INSTANCE is the result for the kinds that act only for their side effect.
		Unit body = Unit.INSTANCE;
		switch (kind) {
			case 0: {
				String s = (String) it;
				return UrlEncoder.percentEncode(s, UrlEncoder.PATH_SAFE_CHARS);
			}
			case 1: {
				RemoteEntry a = (RemoteEntry) it;
				return a.name;
			}
			case 2: {
				RemoteEntry a = (RemoteEntry) it;
				return a.path;
			}
			case 3: {
				// 百分号解码（"+" 保持原样），失败时原样返回
				String raw = (String) it;
				try {
					// Plus is escaped first because URLDecoder turns + into a space; with this
					// step a+b%20c decodes to a+b c.
					return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
				} catch (Throwable t) {
					return raw;
				}
			}
			case 4: {
				// 百分号编码：ASCII 字母数字与路径段安全字符原样保留
				String s = (String) it;
				StringBuilder sb = new StringBuilder();
				for (byte b : s.getBytes(Charsets.UTF_8)) {
					int d = b & 0xFF;
					char c = (char) d;
					// Keeps exactly the ASCII characters in UrlEncoder.PATH_SAFE_CHARS, so the
					// output matches kind 0.
					if (d < 128 && (Character.isLetterOrDigit(c) || StringUtils.contains("-._~!$&'()*+,;=:@", c))) {
						sb.append(c);
					} else {
						sb.append('%').append("0123456789ABCDEF".charAt(d >> 4))
							.append("0123456789ABCDEF".charAt(b & 0x0F));
					}
				}
				return sb.toString();
			}
			case 5: {
				// Formats a Byte as two lowercase hex digits. Formatter treats a negative byte as
				// unsigned, so -1 gives ff and 10 gives 0a.
				return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) it}, 1));
			}
			case 6: {
				Throwable t = (Throwable) it;
				return t.getCause();
			}
			case 7: {
				// Flushes only on true; both true and false return Unit.
				if ((Boolean) it) OfflineQueue.flush();
				return body;
			}
			case 8: {
				if ((Boolean) it) EventTracker.scheduleTimeout(1000L);
				return body;
			}
			case 9: {
				return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) it}, 1));
			}
			case 10: {
				return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) it}, 1));
			}
			case 11: {
				SubtitleCandidate c = (SubtitleCandidate) it;
				return c.rank;
			}
			case 12: {
				SubtitleCandidate c = (SubtitleCandidate) it;
				String key = SubtitleEncodings.normalizeKey(c.name);
				int rank;
				// Ranks srt first (0), ass and ssa next (1), and any other key last (2), using the
				// key that normalizeKey returns for the name.
				switch (key) {
					case "srt": rank = 0; break;
					case "ass": rank = 1; break;
					case "ssa": rank = 1; break;
					default: rank = 2; break;
				}
				return rank;
			}
			case 13: {
				SubtitleCandidate c = (SubtitleCandidate) it;
				String lower = c.name.toLowerCase(Locale.ROOT);
				return lower;
			}
			case 14: {
				Throwable t = (Throwable) it;
				return t.getCause();
			}
			case 15: {
				Throwable t = (Throwable) it;
				return t.getMessage();
			}
			case 16: {
				RemoteEntry a = (RemoteEntry) it;
				return a.name;
			}
			case 17: {
				RemoteEntry a = (RemoteEntry) it;
				return a.path;
			}
			case 18: {
				String s = (String) it;
				return StringUtils.truncate(4096, s);
			}
			case 19: {
				return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) it}, 1));
			}
			case 20: {
				LabelSource src = (LabelSource) it;
				return src.label();
			}
			case 21: {
				LabelSource src = (LabelSource) it;
				return src.versionCode;
			}
			case 22: {
				LabelSource src = (LabelSource) it;
				return src.label();
			}
			case 23: {
				LabelSource src = (LabelSource) it;
				return src.versionCode;
			}
			case 24: {
				return body;
			}
			default:
				// Any other kind, including a negative one, formats a Byte in hex the same way as
				// kind 5.
				return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) it}, 1));
		}
	}
}
