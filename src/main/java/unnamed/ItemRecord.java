/*
 * Plain data holder for a name, a code, a count and an optional label, with getters and setters.
 */
package unnamed;

public class ItemRecord {

    private String name;
    private int code;
    private int count;
    private String label;

    /**
     * Leaves name and label null and code and count at zero until the setters are called.
     */
    public ItemRecord() {
    }


    /**
     * Label stays null with this constructor.
     */
    public ItemRecord(String name, int code, int count) {
        this.setName(name);
        this.setCode(code);
        this.setCount(count);
    }

    /**
     * Assigns the same fields through the setters, plus the label.
     */
    public ItemRecord(String name, int code, String label, int count) {
        this.setName(name);
        this.setCode(code);
        this.setLabel(label);
        this.setCount(count);
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }


    public int getCount() {
        return this.count;
    }

    public String getLabel() {
        return this.label;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
