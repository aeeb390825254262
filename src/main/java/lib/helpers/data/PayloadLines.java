/*
 * Holds a header line and the framed lines built from the same file, exposed both as public fields
 * and through getters.
 */
package lib.helpers.data;

import java.util.List;

public class PayloadLines {
    public String header;
    public List<String> lines;

    public PayloadLines(String header, List<String> lines) {
        this.header = header;
        this.lines = lines;
    }

    public List<String> getLines() {
        return lines;
    }

    public String getHeader() {
        return header;
    }

}
