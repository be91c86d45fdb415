// Stand-in for org.json's CDL (comma-delimited text), which Android's org.json lacks: only
// toString(JSONArray), writing CSV.
package org.json;

public class CDL {

    private CDL() {
    }

    /**
     * A header row of the first object's names, then one row per object with its values under
     * those names ("" when missing), lines ending in "\n". A value holding a comma, quote, line
     * break or edge space is quoted, its quotes doubled. An array with no object gives "".
     */
    public static String toString(JSONArray rows) throws JSONException {
        JSONObject first = rows.optJSONObject(0);
        JSONArray names = first == null ? null : first.names();
        if (names == null) {
            return "";
        }
        StringBuilder csv = new StringBuilder();
        appendRow(csv, names);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null) {
                JSONArray values = new JSONArray();
                for (int n = 0; n < names.length(); n++) {
                    Object value = row.opt(names.getString(n));
                    values.put(value == null || value == JSONObject.NULL ? "" : value.toString());
                }
                appendRow(csv, values);
            }
        }
        return csv.toString();
    }

    private static void appendRow(StringBuilder csv, JSONArray cells) throws JSONException {
        for (int i = 0; i < cells.length(); i++) {
            if (i > 0) {
                csv.append(',');
            }
            String cell = cells.getString(i);
            boolean quote = cell.contains(",") || cell.contains("\"") || cell.contains("\n") || cell.contains("\r")
                    || !cell.equals(cell.trim());
            csv.append(quote ? '"' + cell.replace("\"", "\"\"") + '"' : cell);
        }
        csv.append('\n');
    }
}
