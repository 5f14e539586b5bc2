/*
 * Carries a fixed mask setup: mode, source, options and an inversion flag are set once in the
 * constructor and only read back through getters.
 */
package unnamed;

/**
 * 遮罩配置类
 */
public class MaskConfig {
    private final MaskMode mode;
    private final MaskSource source;
    private final MaskOptions options;
    private final boolean inverted;

    /**
     * 构造函数
     *
     * @param mode 遮罩模式
     * @param source 遮罩源
     * @param options 遮罩选项
     * @param inverted 是否反转遮罩
     */
    public MaskConfig(MaskMode mode, MaskSource source, MaskOptions options, boolean inverted) {
        // Values are stored as given with no checks, so a null mode or source is kept and returned
        // as null.
        this.mode = mode;
        this.source = source;
        this.options = options;
        this.inverted = inverted;
    }

    /**
     * 获取遮罩模式
     */
    public MaskMode getMode() {
        return mode;
    }

    /**
     * 获取遮罩源
     */
    public MaskSource getSource() {
        return source;
    }

    /**
     * 获取遮罩选项
     */
    public MaskOptions getOptions() {
        return options;
    }

    /**
     * 判断是否反转遮罩
     */
    public boolean isInverted() {
        return inverted;
    }

    /**
     * 遮罩模式枚举
     */
    public enum MaskMode {
        /**
         * Ordinals follow declaration order, from MASK_MODE_ADD at 0 to MASK_MODE_NONE at 3.
         */
        MASK_MODE_ADD,
        MASK_MODE_SUBTRACT,
        MASK_MODE_INTERSECT,
        MASK_MODE_NONE,
    }
}
