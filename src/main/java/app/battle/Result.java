/*
 * Carries a result type and an optional param back from a widget's key handling. DialogManager
 * returns 0 with the picked index, 1 for back and -1 for other keys, and WidgetStack returns 2
 * when no widget takes the key. Static helpers fill numbered {n} placeholders in text.
 */
package app.battle;

/** 结果封装 */
public class Result {
    public int type;
    public int param;

    /** 构造仅含 type 的结果 */
    public Result(int type) {
        // param stays 0 with this constructor.
        this.type = type;
    }

    /** 构造含 type 和 param */
    public Result(int type, int param) {
        this.type = type;
        this.param = param;
    }

    public Result(){
    }
    
    /** 将 {index} 替换为字符串 */
    public static String formatWithText(String template, String replacement, int name) {
        // Only the first occurrence of {name} is replaced: ("{1} of {1}", "A", 1) gives "A of
        // {1}".
        String part = new StringBuffer("{").append(name).append("}").toString();
        int availCount = template.indexOf(part);
        if (availCount == -1) return template;
        StringBuffer buf = new StringBuffer();
        buf.append(template.substring(0, availCount));
        buf.append(replacement);
        buf.append(template.substring(availCount + part.length(), template.length()));
        return buf.toString();
    }

    /** 将 {0} 替换为整数 */
    public static String formatWithInt(String template, int value, int level) {
        // The placeholder is always {0}: ("Lv{0}", 5, 0) gives "Lv5", and text without {0} comes
        // back unchanged.
        String part = new StringBuffer("{").append(0).append("}").toString();
        int availCount = template.indexOf(part);
        if (availCount == -1) return template;
        StringBuffer buf = new StringBuffer();
        buf.append(template.substring(0, availCount));
        buf.append(value);
        buf.append(template.substring(availCount + part.length(), template.length()));
        return buf.toString();
    }

    /** 按数组顺序替换 {0},{1}... */
    public static String formatWithInts(String template, int[] values) {
        // Fills {0}, {1}, ... in order and stops at the first index not found or when values run
        // out. Each placeholder is searched from the start; inserted numbers hold no braces. So
        // ("{0}/{1}", {5, 9}) gives "5/9", and ("{0}{1}", {5, 9}) gives "59".
        if (values == null || values.length <= 0) {
            return template;
        }
        int i = 0;
        String part = new StringBuffer("{").append(0).append("}").toString();
        int availCount = template.indexOf(part);
        while (availCount != -1) {
            String prefix = template.substring(0, availCount);
            String newTail = new StringBuffer(String.valueOf(prefix)).append(values[i]).toString();
            int tailStart = availCount + part.length();
            template = new StringBuffer(String.valueOf(newTail)).append(template.substring(tailStart, template.length())).toString();
            if (++i >= values.length) {
                availCount = -1; 
                continue;
            }
            part = new StringBuffer("{").append(i).append("}").toString();
            availCount = template.indexOf(part);
        }
        return template;
    }

    /** 从第一个{0}开始替换字符串数组 */
    public static String formatWithStrings(String template, String[] values) {
        // Follows the same order and stop rules as formatWithInts, but an inserted string can
        // itself hold a placeholder, and the next search starts from the front. ("{0}-{1}",
        // {"{1}", "x"}) gives "{1}-{1}" after step 0 and then "x-{1}". A null entry is appended as
        // "null".
        if (values == null || values.length <= 0) {
            return template;
        }
        int i = 0;
        String part = new StringBuffer("{").append(0).append("}").toString();
        int availCount = template.indexOf(part);
        while (availCount != -1) {
            String prefix = template.substring(0, availCount);
            String newTail = new StringBuffer(String.valueOf(prefix)).append(values[i]).toString();
            int tailStart = availCount + part.length();
            template = new StringBuffer(String.valueOf(newTail)).append(template.substring(tailStart, template.length())).toString();
            if (++i >= values.length) {
                availCount = -1; 
                continue;
            }
            part = new StringBuffer("{").append(i).append("}").toString();
            availCount = template.indexOf(part);
        }
        return template;
    }
}
