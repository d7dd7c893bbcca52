package gov.zenleza.cdx.commons.util;

/**
 * Basic, non secure encoder/decoder for string transmission w/o xml issue.
 * 
 */
public class EncoderDecoder {

	public static void main(String[] args) {

		new EncoderDecoder();

		String test = "Hello Tester.";

		test = EncoderDecoder.encode(test);
		System.out.println("encoded:" + test);
		test = EncoderDecoder.decode(test);
		System.out.println("decoded:" + test);
	}

	/**
	 * Constructor, nothing needed.
	 */
	public EncoderDecoder() {
	}

	/**
	 * Decode from similar gibberish using encode method.
	 * @param value String
	 * @return String
	 */
	public static String decode(String value) {

		if (value == null) {
			return value;
		}

		StringBuffer sb = new StringBuffer(value);

		sb.reverse();

		value = sb.toString();

		sb.setLength(0);

		for (int i = 0; i < value.length(); ) {

			// Input must have even length, with each pair from 00 to 7f; an odd tail or a larger
			// pair throws. Example: "9684" reverses to "4869", giving bytes 0x48 0x69, which is
			// "Hi".
			String ch = value.substring(i, i+2);

			byte b = Byte.parseByte(ch, 16);
			ch = new String(new byte[] {b});
			sb.append(ch);

			i++;
			i++;
		}

		return sb.toString();
	}

	/**
	 * Encode to gibberish str.
	 * @param value String
	 * @return String
	 */
	public static String encode(String value) {

		if (value == null) {
			return value;
		}


		byte[] data = value.getBytes();


		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < data.length; i++) {

			Byte b = new Byte(data[i]);

			int bi = b.intValue();

			// keep two hex digits per byte so decode stays aligned
			if (bi >= 0 && bi < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(bi));
		}

		// Reversing the whole hex string also swaps the two digits of each byte. decode reverses
		// first, which undoes both.
		sb.reverse();

		return sb.toString();
	}
}
