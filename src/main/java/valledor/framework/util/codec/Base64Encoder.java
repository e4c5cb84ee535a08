package valledor.framework.util.codec;

import android.util.Base64;

// standard base64, one line
public class Base64Encoder {

	private Base64Encoder() {
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
