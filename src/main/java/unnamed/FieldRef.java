/*
 * Wraps a non-null reflective Field and prints as the field's own text: its modifiers, type,
 * declaring class and name.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * 字段引用
 *
 */
public final class FieldRef {
    private final Field field;

    /**
     * 构造方法
     */
    public FieldRef(Field field) {
        Checks.requireNonNull(field);
        this.field = field;
    }

    /**
     * 到字符串转换的方法
     *
     * @return 字包串数值
     */
    @Override
    public String toString() {
        return field.toString();
    }
}
