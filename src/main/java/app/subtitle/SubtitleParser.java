/*
 * Turns subtitle bytes or text into timed cues and writes cues back out as WebVTT. parseBytes
 * picks a charset from a byte-order mark, or tries strict UTF-8 and falls back to GB18030, then
 * passes the text to parseCues. parseCues chooses between an event-section script format and an
 * arrow-timed block format, reads times through parseTimestamp, keeps only cues whose end is after
 * their start and orders them with CueComparator. joinCuesAt selects the cues active at one
 * moment.
 */
package app.subtitle;

import kotlin.text.Charsets;
import E1.w_2;

import Z1.p_2;
import Z1.q_2;

import common.CueComparator;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class SubtitleParser {
	/**
	 * Matches a timing line such as "00:01:02,500 --> 00:01:04,000": optional hours, one- or
	 * two-digit minutes and seconds, and an optional 1 to 3 digit fraction after '.' or ','.
	 * Groups 1 and 2 capture the start and end.
	 */
	public static final Z1.g_2 regex = new Z1.g_2("^\\s*((?:\\d+:)?\\d{1,2}:\\d{1,2}(?:[.,]\\d{1,3})?)\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{1,2}(?:[.,]\\d{1,3})?)");

	public static String joinCuesAt(final long baseTime, final long delta,
			final List<SubtitleCue> cues) {
		final long time = baseTime + delta;
		final List<SubtitleCue> filtered = new ArrayList<>();

		for (SubtitleCue cue : cues) {
			// The interval is half-open, so at time 5000 a cue ending at 5000 is excluded and one
			// starting at 5000 is included.
			if (time >= cue.start && time < cue.end) {
				filtered.add(cue);
			}
		}

		final List<String> texts = new ArrayList<>(E1.k_2.N(filtered));

		for (SubtitleCue cue : filtered) {
			texts.add(cue.text);
		}

		// Returns null, not an empty string, when no cue covers the moment.
		if (!texts.isEmpty()) {
			return E1.i.Y(texts, "\n", null, null, null, 62);
		}

		return null;
	}

	/**
	 * The sign comes from the negated input: 1500 gives the "-" prefix with 1.5 formatted to one
	 * decimal in US locale, and 0 gives an empty prefix.
	 */
	public static String formatSignedSeconds(final long ms) {
		final long seconds = -ms;
		return org.bouncycastle.jcajce.provider.digest.a_2.e(
				seconds > 0L ? "+" : seconds < 0L ? "-" : "", String.format(Locale.US, "%.1f",
						Arrays.copyOf(new Object[] { Double.valueOf(Math.abs(seconds) / 1000.0) }, 1)),
				"s");
	}

	public static String formatTimestamp(final long ms) {
		final long total = m2.d_2.g(ms, 0L);
		// Example: 3723456 ms gives hours 1, minutes 2, seconds 3 and millis 456, so
		// "01:02:03.456"; hours above 99 print with more digits.
		return String.format(Locale.US, "%02d:%02d:%02d.%03d",

				Arrays.copyOf(new Object[] { total / 3600000, total % 3600000 / 60000,
						total % 60000 / 1000, (int) (total % 1000) }, 4));
	}

	public static List<SubtitleCue> parseCues(String text) {
		text = q_2.i0(q_2.j0(Z1.i.z0(text, "\uFEFF"), "\r\n", "\n"), '\r', '\n');
		boolean specificCueFormat = Z1.i.m0(text, "[Script Info]", true);

		if (!specificCueFormat) {
			// a dialogue line also selects the script format when the header is missing
			final O1.h_2 lineSequence = Z1.i.w0(text);
			final Iterator iterator = lineSequence.b.iterator();

			while (iterator.hasNext()) {
				if (q_2.l0((String) lineSequence.c.a(iterator.next()), "Dialogue:",
						false)) {
					specificCueFormat = true;
					break;
				}
			}
		}

		final List<SubtitleCue> result;

		if (specificCueFormat) {
			// These defaults apply until a "Format:" line in the events section replaces them.
			List<String> fieldNames = E1.j_2
					.K(new String[] { "layer", "start", "end", "style", "name", "marginl",
							"marginr", "marginv", "effect", "text" });

			result = new ArrayList<>();
			boolean parsing = false;

			for (String line : (List<String>) Z1.i.D0(text, new char[] { '\n' }, 0, 6)) {
				line = Z1.i.O0(line).toString();

				if (q_2.l0(line, "[", false)) {
					// Only "[Events]" turns parsing on, matched case-insensitively; any other
					// section header turns it off.
					parsing = line.equalsIgnoreCase("[Events]");
				} else if (parsing) {
					if (q_2.l0(line, "Format:", true)) {
						final List<String> fieldNamesArray = (List<String>) Z1.i.D0(
								Z1.i.G0(line, ':', line), new char[] { ',' }, 0, 6);

						final List<String> list = new ArrayList<>(
								E1.k_2.N(fieldNamesArray));

						for (String field : fieldNamesArray) {
							// Lowercasing with Locale.ROOT lets the lookups for "start", "end" and
							// "text" match regardless of header case or default locale.
							list.add(Z1.i.O0(field).toString()
									.toLowerCase(Locale.ROOT));
						}

						fieldNames = list;
					} else if (q_2.l0(line, "Dialogue:", true)) {
						final List<String> parts = (List<String>) Z1.i.D0(
								Z1.i.R0(Z1.i.G0(line, ':', line)).toString(),
								new char[] { ',' }, fieldNames.size(), 2);

						// Lines with fewer parts than field names are skipped.
						if (parts.size() < fieldNames.size()) {
							continue;
						}

						// A cue needs start, end and text fields and two parseable times; any
						// missing piece drops the line silently.
						Integer index = fieldNames.indexOf("start");

						if (index < 0) {
							index = null;
						}

						if (index != null) {
							final Long startString = parseTimestamp(parts.get(index));

							if (startString != null) {
								final long start = startString;
								index = fieldNames.indexOf("end");

								if (index < 0) {
									index = null;
								}

								if (index != null) {
									final Long endString = parseTimestamp(parts.get(index));

									if (endString != null) {
										final long end = endString;
										index = fieldNames.indexOf("text");

										if (index < 0) {
											index = null;
										}

										if (index != null) {
											final String cueText = Z1.i.O0(
													q_2.j0(q_2.j0(q_2.j0(Pattern
															.compile("\\{[^}]*\\}")
															.matcher(parts.get(index))
															.replaceAll(""), "\\N", "\n"), "\\n",
															"\n"), "\\h", " ")).toString();

											result.add(new SubtitleCue(start, end, cueText));
										}
									}
								}
							}
						}
					}
				}
			}
		} else {
			result = new ArrayList<>();
			final List<String> lines = (List<String>) Z1.i.D0(text, new char[] { '\n' }, 0, 6);

			for (int i = 0; i < lines.size();) {
				// i advances past every line examined, so a timing line is never scanned twice.
				final Z1.d_2 ts = regex.b(lines.get(i++), 0);

				if (ts != null) {
					final Long start = parseTimestamp((String) ((w_2) ts.a()).get(1));
					final Long end = parseTimestamp((String) ((w_2) ts.a()).get(2));

					final List<String> cueTexts = new ArrayList<>();

					// Collection stops at the next timing line, so a missing blank separator does
					// not merge two cues.
					for (; i < lines.size() && !Z1.i.u0(lines.get(i))
							&& !regex.a(lines.get(i)); ++i) {
						cueTexts.add(lines.get(i));
					}

					// When a time fails to parse, its text lines are still consumed but no cue is
					// added.
					if (start != null && end != null) {
						final long cueStart = start;
						final long cueEnd = end;

						final String joined = E1.i.Y(cueTexts, "\n", null, null, null, 62);
						// Angle-bracket tags such as "<i>" are removed first, then brace blocks
						// that start with a backslash.
						final String firstPass = Pattern.compile("<[^>]*>").matcher(joined)
								.replaceAll("");
						final String secondPass = Pattern.compile("\\{\\\\[^}]*\\}").matcher(firstPass)
								.replaceAll("");
						final String cueText = Z1.i.O0(q_2.j0(q_2.j0(q_2.j0(q_2.j0(secondPass,
								"&lt;", "<"), "&gt;", ">"), "&nbsp;", " "), "&amp;", "&")).toString();
						result.add(new SubtitleCue(cueStart, cueEnd, cueText));
					}
				}
			}
		}

		final List<SubtitleCue> validCues = new ArrayList<>();

		for (SubtitleCue cue : result) {
			// Cues whose end is not after their start are dropped here, whichever format produced
			// them.
			if (cue.end > cue.start && !Z1.i.u0(cue.text)) {
				validCues.add(cue);
			}
		}

		return E1.i.d0(validCues, new CueComparator(5));
	}

	public static List<SubtitleCue> parseBytes(final byte[] bytes) {
		final String text;

		// Byte-order marks are checked in order for UTF-8, UTF-16LE and UTF-16BE, and the mark
		// bytes are skipped.
		if (bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB
				&& bytes[2] == (byte) 0xBF) {
			text = new String(bytes, 3, bytes.length - 3, Charsets.UTF_8);
		} else if (bytes.length >= 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) {
			text = new String(bytes, 2, bytes.length - 2, Charsets.UTF_16LE);
		} else if (bytes.length >= 2 && bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
			text = new String(bytes, 2, bytes.length - 2, Charsets.UTF_16BE);
		} else {
			try {
				// REPORT makes malformed input throw instead of being replaced, which is what
				// triggers the GB18030 fallback.
				text = Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException ignore) {
				final Charset cs = Charset.forName("GB18030");
				return parseCues(new String(bytes, cs));
			}
		}

		return parseCues(text);
	}

	public static Long parseTimestamp(final String raw) {
		final List<String> parts = (List<String>) Z1.i.D0(
				q_2.i0(Z1.i.O0(raw).toString(), ',', '.'), new char[] { ':' }, 0, 6);

		// Only two or three colon-separated fields are accepted; with three, the first is hours.
		if (parts.size() >= 2 && parts.size() < 4) {
			long hours = 0L;

			if (parts.size() == 3) {
				final Long h = p_2.d0(parts.get(0));

				if (h == null) {
					return null;
				}

				hours = h;
			}

			final Long minutes = p_2.d0(parts.get(parts.size() - 2));

			if (minutes != null) {
				final String secondsPart = (String) E1.i.Z(parts);
				final Long seconds = p_2.d0(Z1.i.J0(secondsPart, '.'));

				if (seconds != null) {
					long millis = 0L;

					final String fraction = Z1.i.G0(secondsPart, '.', "");

					if (!fraction.isEmpty()) {
						// A fraction that does not parse rejects the whole timestamp instead of
						// being ignored.
						final Long millisString = p_2.d0(Z1.i.M0(3, fraction + "00"));

						if (millisString == null) {
							return null;
						}

						millis = millisString;
					}

					// Minutes and seconds must be below 60, while hours are unbounded. Example:
					// hours 1, minutes 2, seconds 3 and millis 500 give 1000 * ((2 + 60) * 60 + 3)
					// + 500 = 3723500.
					if (minutes < 60L && seconds < 60L) {
						return (1000
								* ((minutes + 60 * hours) * 60 + seconds))
										+ millis;
					}
				}
			}
		}

		return null;
	}

	public static String toVtt(final List<SubtitleCue> cues) {
		final StringBuilder sb = new StringBuilder("WEBVTT\n");

		for (SubtitleCue cue : cues) {
			final String text;

			// Uses the same end-after-start rule as parseCues, so backwards or zero-length cues
			// never reach the output.
			if (cue.end > cue.start && !Z1.i.u0(text = cue.text)) {
				// Each kept cue is preceded by a blank line, which separates it from the header or
				// the previous cue.
				sb.append('\n');
				sb.append(formatTimestamp(cue.start));
				sb.append(" --> ");
				sb.append(formatTimestamp(cue.end));
				sb.append('\n');
				sb.append(q_2.j0(q_2.j0(text, "&", "&amp;"), "<", "&lt;"));
				sb.append('\n');
			}
		}

		final String result = sb.toString();
		return result;
	}
}
