/*
 * Game-server stand-in (not the game's server): the small data file it answers from. Each line
 * is a section name and its fields, separated by '|'; '#' starts a comment line. Rows are kept in
 * memory and changed there as the client plays; the file is not written back.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class Data {
    private final List<String[]> rows = new ArrayList<>();

    public Data(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
    }

    /** The rows of a section, fields after the section name at index 1 on. */
    public synchronized List<String[]> rows(String section) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(section)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row of a section whose field 1 equals key, or null. */
    public synchronized String[] find(String section, String key) {
        for (String[] row : rows) {
            if (row[0].equals(section) && row.length > 1 && row[1].equals(key)) {
                return row;
            }
        }
        return null;
    }

    public synchronized void add(String... row) {
        rows.add(row);
    }

    public synchronized void remove(String[] row) {
        rows.remove(row);
    }
}
