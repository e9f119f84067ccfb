/*
 * Carries a code and an optional detail value as a return value. Static helpers fill numbered {n}
 * placeholders in a template: the single-value helpers replace one placeholder, and the array
 * helpers fill {0}, {1} and so on in order.
 */
package unnamed;

public class Result {
    public int code;
    public int detail;

    public Result(int code) {
        this.code = code;
    }

    public Result(int code0, int detail0) {
        this.code = code0;
        this.detail = detail0;
    }

    public Result() {
    }

    public static String formatWithString(String template, String value, int index) {
        // Only the first occurrence is replaced: a template of a{1}b{1} with value x and index 1
        // gives axb{1}.
        String placeholder = new StringBuffer("{").append(index).append("}").toString();
        int pos = template.indexOf(placeholder);
        if (pos == -1) {
            return template;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(template.substring(0, pos));
        sb.append(value);
        sb.append(template.substring(pos + placeholder.length(), template.length()));
        return sb.toString();
    }

    public static String formatWithInt(String template, int value, int index) {
        String placeholder = new StringBuffer("{").append(0).append("}").toString();
        int pos = template.indexOf(placeholder);
        if (pos == -1) {
            return template;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(template.substring(0, pos));
        sb.append(value);
        sb.append(template.substring(pos + placeholder.length(), template.length()));
        return sb.toString();
    }

    public static String formatWithInts(String template, int[] values) {
        // A null or empty array returns the template untouched.
        if (values == null || values.length <= 0) {
            return template;
        }
        // For example, {0}/{1} with the values 3 and 10 becomes 3/10 after two passes.
        int i = 0;
        String placeholder = new StringBuffer("{").append(i).append("}").toString();
        int pos = template.indexOf(placeholder);

        // Filling stops at the first index whose placeholder is missing, so {0} {2} with the
        // values 1, 2, 3 gives 1 {2}. Extra values are ignored.
        while (pos != -1) {
            String part1 = new StringBuffer(String.valueOf(template.substring(0, pos))).append(values[i]).toString();
            template = new StringBuffer(String.valueOf(part1)).append(template.substring(pos + placeholder.length(), template.length())).toString();
            i++;
            if (i < values.length) {
                placeholder = new StringBuffer("{").append(i).append("}").toString();
                // inserted numbers contain no braces, so searching from the start cannot match inserted text
                pos = template.indexOf(placeholder);
            } else {
                pos = -1;
            }
        }

        return template;
    }

    public static String formatWithStrings(String template, String[] values) {
        if (values == null || values.length <= 0) {
            return template;
        }
        int i = 0;
        String placeholder = new StringBuffer("{").append(i).append("}").toString();
        int pos = template.indexOf(placeholder);

        while (pos != -1) {
            String part1 = new StringBuffer(String.valueOf(template.substring(0, pos))).append(values[i]).toString();
            template = new StringBuffer(String.valueOf(part1)).append(template.substring(pos + placeholder.length(), template.length())).toString();
            i++;
            if (i < values.length) {
                placeholder = new StringBuffer("{").append(i).append("}").toString();
                // Inserted strings can contain braces, and the search restarts at the start of the
                // template. A value of {1} put in for {0} is therefore itself replaced by the next
                // value.
                pos = template.indexOf(placeholder);
            } else {
                pos = -1;
            }
        }

        return template;
    }
}
