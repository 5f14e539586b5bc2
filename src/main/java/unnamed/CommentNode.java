package unnamed;

import java.io.IOException;

public class CommentNode extends Node {

    /**
     * 构造函数
     *
     * @param data 注释字符串
     */
    public CommentNode(String data) {
        this.value = data;
    }

    /**
     * 获取节点名称
     *
     * @return {@link String}
     */
    @Override
    public String nodeName() {
        return "#comment";
    }

    /**
     * 获取注释标签值
     *
     * @return {@link String}
     */
    public String getCommentText() {
        return coreValue();
    }

    /**
     * 输出结束部分，注释没有结束标签
     *
     * @param accum  用于存储输出结果的对象
     * @param out    包含输出设置的实例
     */
    @Override
    void outerHtmlTail(Appendable accum, int depth, HtmlDocument.OutputSettings out) {
        // do nothing
    }

    /**
     * 输出注释的 HTML
     *
     * @param accum  用于存储输出结果的对象
     * @param out    包含输出设置的实例
     * @throws IOException IO异常
     */
    @Override
    void outerHtmlHead(Appendable accum, int depth, HtmlDocument.OutputSettings out) throws IOException {
        //判断格式化不格式化
        if (out.prettyPrint()) {
            indent(accum, depth, out);
        }
        accum.append("<!--").append(getCommentText()).append("-->");
    }

    /**
     * 将对象转换为字符串并返回
     *
     * @return {@link String}
     */
    @Override
    public String toString() {
        return outerHtml();
    }
}
