package valledor.framework.modules.logreport.report;

import java.util.ArrayList;
import java.util.List;

// small json object writer, keeps the order of add()
public class JsonBuilder {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public JsonBuilder add(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public String build() {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < names.size(); i++) {
			if (i > 0) {
				json.append(",");
			}
			json.append(quote(names.get(i))).append(":");
			json.append(toJson(values.get(i)));
		}
		return json.append("}").toString();
	}

	// one value as json
	static String toJson(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof LogHead) {
			return ((LogHead) value).toJson();
		}
		if (value instanceof LogBody) {
			return ((LogBody) value).toJson();
		}
		if (value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		}
		return quote(String.valueOf(value));
	}

	// json string with quotes, null -> null
	static String quote(String text) {
		if (text == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				out.append("\\\"");
				break;
			case '\\':
				out.append("\\\\");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			case '\t':
				out.append("\\t");
				break;
			case '\b':
				out.append("\\b");
				break;
			case '\f':
				out.append("\\f");
				break;
			default:
				if (c < 0x20) {
					String hex = Integer.toHexString(c);
					out.append("\\u");
					for (int k = hex.length(); k < 4; k++) {
						out.append('0');
					}
					out.append(hex);
				} else {
					out.append(c);
				}
			}
		}
		return out.append("\"").toString();
	}
}
