package org.syvavan.aframe.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Turns an XML answer into maps: each child element of the root becomes an entry named after it,
 * holding its text, or a HashMap of its own children. Repeated names become a List of the values.
 */
public class XmlToMap {

	public static Map<String, Object> Dom2Map(Document doc) {
		if (doc == null) {
			return new HashMap<String, Object>();
		}
		return Dom2Map(doc.getRootElement());
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> Dom2Map(Element e) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Element child : e.elements()) {
			Object value = child.elements().isEmpty() ? child.getText() : Dom2Map(child);
			Object old = map.get(child.getName());
			if (old == null) {
				map.put(child.getName(), value);
			} else if (old instanceof List) {
				((List<Object>) old).add(value);
			} else {
				List<Object> list = new ArrayList<Object>();
				list.add(old);
				list.add(value);
				map.put(child.getName(), list);
			}
		}
		return map;
	}
}
