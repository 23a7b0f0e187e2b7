/*
 * Turns data into a 32-character lowercase hex MD5 string, or returns null if hashing fails.
 */
package wb.module.iap.payer;

import java.security.MessageDigest;

// MD5, 小写十六进制
public class MD5Util {
	public static String md5Hex(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking with 0xff keeps negative bytes positive, so -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
