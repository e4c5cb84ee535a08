package valledor.framework.modules.logreport.report;

import org.json.JSONObject;

// a json object of the added pairs in their order; a value is written as its toString()
public class JsonBuilder {
	private final StringBuilder json = new StringBuilder();

	public JsonBuilder add(String name, Object value) {
		json.append(json.length() == 0 ? "{" : ",").append(JSONObject.quote(name)).append(":").append(value);
		return this;
	}

	public String build() {
		return json + "}";
	}
}
