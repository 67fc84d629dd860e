/*
 * Keeps the application's license state in static fields, loaded from a single-line license file
 * and written back on first run or activation. loadLicense must run first, because licenseFile,
 * licenseType and installMillis stay null until it does. It accepts a 544-character record only if
 * a 512-character body matches its MD5 hex suffix. It then parses the length-prefixed license
 * type, OS version code and install time from that body, and with no file it writes a new trial
 * record instead. isValidKey separately checks a typed key against a coded day/month/year and an
 * MD5 digest. The encoding helpers share one scheme: UTF-8 bytes, lowercase hex, then the whole
 * string reversed.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Random;

// application activation and trial license manager
final class LicenseManager implements TagTable {
	/**
	 * Set at the start of loadLicense; the read and write helpers depend on it.
	 */
	private static String licenseFile;
	/**
	 * Set by loadLicense from the checks or from the trial write result; buildLicenseString also
	 * sets it true.
	 */
	private static boolean licensed;
	/**
	 * Decoded from a record that passes every check, or taken from the string given to
	 * buildLicenseString; a failing record leaves it unchanged.
	 */
	private static String licenseType;
	/**
	 * Install time as decimal epoch milliseconds in text form.
	 */
	private static String installMillis;

	public static boolean isLicensed() {
		return licensed;
	}

	public static boolean isTrial() {
		// Throws if no license type has been loaded or built yet.
		return licenseType.equals("Filmstew..trial");
	}

	public static int daysSinceInstall() {
		// Integer division by 86,400,000 gives whole UTC days, so the count changes at UTC
		// midnight: an install at 23:00 UTC checked at 01:00 UTC the next day gives 1.
		long oldDay = Long.parseLong(installMillis) / (1000L * 60L * 60L * 24L);
		long nowDay = System.currentTimeMillis() / (1000L * 60L * 60L * 24L);
		return (int) (nowDay - oldDay);  // 0 is same day
	}

	public static void loadLicense() {
		// Any exception, such as a non-hex length prefix or an out-of-range substring, is
		// swallowed and leaves the fields as they were.
		try {
			licenseFile = AppUtil.getDataPath("moviesoup.lic");
			String dbKey = readLicenseFile();
			// Null means the file was missing, unreadable or empty; each of these takes the trial
			// branch.
			if (dbKey != null) {
				// key exists, is valid, matches this operating system?
				String licenseKey = dbKey;
				boolean validKey = false;
				if (licenseKey == null) {
					validKey = false;
				} else if (licenseKey.length() != 544) {
					// A record is 512 body characters plus a 32-character MD5 hex digest, so any
					// other length is rejected before parsing.
					validKey = false;
				} else {
					// validate md5 fingerprint
					String checkSum = md5(licenseKey.substring(0, 512));
					// Any change to a body character makes this comparison fail.
					if (!checkSum.equals(licenseKey.substring(512))) {
						validKey = false;
					} else {
						// split random bytes and criticals and load license vars
						int offset = 0;
						// Each field is preceded by its length as two hex digits stored reversed:
						// "a1" reverses to "1a", which is 26 characters.
						int nameBytes = Integer.parseInt(reverse(licenseKey.substring(0, 2)), 16);
						String encName = licenseKey.substring(2, ((offset + nameBytes) + 2));
						offset = (offset + nameBytes) + 2;
						int verBytes = Integer.parseInt(reverse(licenseKey.substring(offset, (offset + 2))), 16);
						String encVer = licenseKey.substring((offset + 2), ((offset + verBytes) + 2));
						offset = (offset + verBytes) + 2;
						int dateBytes = Integer.parseInt(reverse(licenseKey.substring(offset, (offset + 2))), 16);
						String encDate = licenseKey.substring((offset + 2), ((offset + dateBytes) + 2));
						offset = (offset + dateBytes) + 2;
						// The 8-character name check follows the third field directly; the random
						// fill after it is never parsed.
						String nameCheck = licenseKey.substring(offset, (offset + 8));

						// Checks the license type field on its own, with the every-fourth-digit
						// checksum buildLicenseString stored.
						if (!nameCheck.equals(checksum(encName))) {
							validKey = false;
						} else if (!encVer.equals(osVersionCode())) {
							// A record written under a different os.version value is rejected.
							validKey = false;
						} else {
							licenseType = decodeHex(encName);
							installMillis = decodeHex(encDate);
							validKey = true;
						}
					}
				}

				licensed = validKey;
			} else {
				// there is no key file, install time trial license
				dbKey = buildLicenseString("Filmstew..trial");
				// Replaces the true set by buildLicenseString with whether the trial file was
				// actually written.
				licensed = writeLicenseFile(dbKey);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Eight fixed key positions hold coded digits and eight others must match an MD5 digest of
	 * those digits; any exception, such as a key shorter than 16 characters, returns false.
	 */
	public static boolean isValidKey(final String key) {
		try {
			// mix up characters
			String charr = "DBXZMPCWNY";
			// The loop below skips exactly these eight positions and checks 0, 2, 4, 6, 9, 11, 13
			// and 14.
			int char1 = 15;
			int char2 = 1;
			int char3 = 12;
			int char4 = 3;
			int char5 = 8;
			int char6 = 5;
			int char7 = 7;
			int char8 = 10;

			StringBuffer dateCode = new StringBuffer();
			// Each digit is the key character's index in charr; a character not in charr appends
			// -1.
			dateCode.append(charr.indexOf(key.charAt(char1)));
			dateCode.append(charr.indexOf(key.charAt(char2)));
			dateCode.append(charr.indexOf(key.charAt(char3)));
			dateCode.append(charr.indexOf(key.charAt(char4)));
			dateCode.append(charr.indexOf(key.charAt(char5)));
			dateCode.append(charr.indexOf(key.charAt(char6)));
			String mmddyy = dateCode.toString();

			StringBuffer codeEnd = new StringBuffer();
			codeEnd.append(charr.indexOf(key.charAt(char7)));
			codeEnd.append(charr.indexOf(key.charAt(char8)));
			String ek = codeEnd.toString();

			// validate date code
			// valid up to 28 days
			Calendar future = Calendar.getInstance();
			// The first two digits are read as day of month, the middle two as month (minus one
			// for Calendar's zero-based months), the last two as years after 2000; the time of day
			// stays at now.
			future.set(Integer.parseInt(mmddyy.substring(4)) + 2000,
					Integer.parseInt(mmddyy.substring(2, 4)) - 1,
					Integer.parseInt(mmddyy.substring(0, 2)));
			future.add(Calendar.DAY_OF_MONTH, 28);
			Calendar today = Calendar.getInstance();
			if (today.after(future)) {
				return false;   // expired
			}

			// validate checksum and characters
			String cs = md5(mmddyy.concat(ek));
			// The digest is lowercase hex, so expected key characters are A–F, 1–9 or H.
			cs = cs.replace('0', 'H');
			cs = cs.toUpperCase();

			int ci = 0;  // char input
			int cc = 31;  // checksum char (reverse order)
			// Both bounds end together: position ci is compared with digest character 31 − 2·ci,
			// so position 0 with 31, 2 with 27, and 14 with 3.
			while (ci < 16 && cc >= 0) {
				if (ci != char1 && ci != char2 && ci != char3 && ci != char4 && ci != char5 && ci != char6 &&
						ci != char7 && ci != char8) {
					if (key.charAt(ci) != cs.charAt(cc)) {
						return false;
					}
				}
				ci++;
				cc -= 2;  // check every second character
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean activate(final String key) {
		// The key string becomes the stored license type; the result only reports whether the file
		// was written.
		String dbKey = buildLicenseString(key);
		boolean saved = writeLicenseFile(dbKey);
		return saved;
	}

	/**
	 * Overwrites the file with one line; readLine in readLicenseFile strips the separator println
	 * adds.
	 */
	private static boolean writeLicenseFile(final String key) {
		try {
			PrintWriter out = new PrintWriter(new FileOutputStream(licenseFile));
			out.println(key);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns only the first line, or null on any exception.
	 */
	private static String readLicenseFile() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(licenseFile)));
			String line = in.readLine();
			in.close();
			return line;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sets licenseType, installMillis and licensed as side effects, then returns the 544-character
	 * record loadLicense parses.
	 */
	private static String buildLicenseString(final String key) {
		StringBuffer buf;

		// lengths and software version length assumed to be two digits
		licenseType = key;
		installMillis = "" + System.currentTimeMillis();
		String encName = reverse(toHex(toUtf8Bytes(licenseType)));
		int b1 = encName.length();
		// Only two hex digits are kept, so field lengths must stay at most 255: 26 becomes "1a",
		// stored as "a1".
		String nameBytes = byteToHex((byte) b1);
		nameBytes = reverse(nameBytes);

		String encOs = osVersionCode();
		int b2 = encOs.length();
		String verBytes = byteToHex((byte) b2);
		verBytes = reverse(verBytes);

		String encDate = reverse(toHex(toUtf8Bytes(installMillis)));
		int b3 = encDate.length();
		String dateBytes = byteToHex((byte) b3);
		dateBytes = reverse(dateBytes);

		String nameCheck = checksum(encName);

		licensed = true;
		String header = nameBytes + encName + verBytes + encOs + dateBytes + encDate + nameCheck;

		buf = new StringBuffer(544);   // header, random data and md5 check

		Random rng = new Random();
		// Random bytes enough to reach 512 hex characters: a 100-character header gets 207 bytes,
		// 414 hex characters, 514 in all, cut to 512 below.
		byte[] varArea = new byte[((512 - header.length()) / 2) + 1];
		rng.nextBytes(varArea);

		buf.append(header);
		buf.append(toHex(varArea));
		String checkData = buf.toString().substring(0, 512);
		String checkSum = md5(checkData);

		String dbKey = checkData + checkSum;   // 544 chars: 512 plus 32 MD5
		return dbKey;
	}

	private static String osVersionCode() {
		String os = System.getProperty("os.version", "0.0");
		String ov = reverse(toHex(toUtf8Bytes(os)));
		return ov;
	}

	// decode string encoded as reversed hex bytes and utf-8 encoded
	private static String decodeHex(final String enc) {
		// Inverse of the encoding: "2616" reverses to "6162", the bytes 0x61 0x62, giving "ab".
		String adj = reverse(enc);
		byte[] bts = new byte[adj.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = (byte) Integer.parseInt(adj.substring(i << 1, (i << 1) + 2), 16);
		}
		String ds = bytesToUtf8(bts);
		return ds;
	}

	// returns every fourth char of the md5 checksum, starting from the last one
	private static String checksum(final String inc) {
		// Takes digest characters 31, 27, 23, 19, 15, 11, 7 and 3, an 8-character result.
		String ck = md5(inc);
		String result = "";
		for (int i = 31; i >= 0; i -= 4) {
			result = result + ck.substring(i, i + 1);
		}
		return result;
	}

	private static String reverse(final String instr) {
		int ml = instr.length();
		StringBuffer buf = new StringBuffer(ml);
		for (int i = ml - 1; i >= 0; i--) {
			buf.append(instr.substring(i, i + 1));
		}
		return buf.toString();
	}

	private static String md5(final String instr) {
		try {
			// Returns 32 lowercase hex characters, or null if MD5 or UTF-8 is unavailable.
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] utf8 = instr.getBytes("UTF-8");
			md.update(utf8);
			byte[] digest = md.digest();
			String sn = toHex(digest);
			return sn;
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHex(final byte[] input) {
		StringBuffer sbuf = new StringBuffer(128);
		for (byte b : input) {
			sbuf.append(byteToHex(b));
		}
		return sbuf.toString();
	}

	private static String byteToHex(final byte input) {
		// toHexString sign-extends negative bytes: (byte) 0xA3 gives "ffffffa3", cut to "a3"; 5
		// gives "5", padded to "05".
		String hs = Integer.toHexString(input);
		int len = hs.length();
		if (len < 2) {
			hs = "0" + hs;
		} else if (len > 2) {
			hs = hs.substring(len - 2);
		}
		return hs;
	}

	private static byte[] toUtf8Bytes(final String input) {
		try {
			byte[] result = input.getBytes("UTF-8");
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private static String bytesToUtf8(final byte[] input) {
		try {
			String result = new String(input, "UTF-8");
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
