package unnamed;

/**
 * 样式资源 ID 常量类
 *
 */
public final class StyleResIds {
    public static final int SystemBarStyle_Base = 2131427335;
}
