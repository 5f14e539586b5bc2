/*
 * Element node of an HTML tree, holding a tag, an attribute set made on first use, a base URI
 * string and a list of child nodes. Children start as a shared empty list, which is swapped for a
 * ChildNodeList on first insertion; that list's change hook calls nodelistChanged, which drops the
 * cached element-only view of the children so it is rebuilt on demand. Text extraction collapses
 * whitespace unless the element or a nearby ancestor preserves it. Serialisation writes the
 * opening tag in outerHtmlHead and the closing tag in outerHtmlTail, indenting through indent when
 * pretty printing.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HtmlElement extends HtmlNode {
    /**
     * Shared empty list that ensureChildNodes compares by identity to decide when a real list must
     * be allocated; adding to it would throw.
     */
    private static final List<HtmlNode> EMPTY_CHILDREN = Collections.emptyList();
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");
    /**
     * Element-only view of childNodes; the weak reference lets the collector reclaim it, and
     * nodelistChanged clears it.
     */
    private WeakReference<List<HtmlElement>> childElementsCache;
    List<HtmlNode> childNodes;
    /**
     * Holds the base URI despite its name: baseUri returns it and doSetBaseUri writes it.
     */
    private String nodeName;
    /**
     * Null until attributes() first creates it; hasAttributes tests exactly this.
     */
    private Attributes attributes;
    private HtmlTag tag;

    public HtmlElement(HtmlTag tag, String baseUri) {
        this(tag, baseUri, null);
    }

    /**
     * Tag and base URI are required, but attributes may be null. An element with no children
     * allocates no list of its own.
     */
    public HtmlElement(HtmlTag tag, String str, Attributes attributes2) {
        Validate.notNull(tag);
        Validate.notNull(str);
        this.childNodes = EMPTY_CHILDREN;
        this.nodeName = str;
        this.attributes = attributes2;
        this.tag = tag;
    }

    /**
     * Text is copied verbatim when the parent chain preserves whitespace or the node is CDATA;
     * otherwise it goes through appendNormalisedWhitespace, told whether sb already ends in
     * whitespace so that no double space is produced.
     */
    private static void appendNormalisedText(StringBuilder sb, TextNode textNode) {
        String text = textNode.getText();
        if (hasPreserveWhitespace(textNode.parentNode) || (textNode instanceof CdataNode)) {
            sb.append(text);
        } else {
            StringUtil.appendNormalisedWhitespace(sb, text, TextNode.lastCharIsWhitespace(sb));
        }
    }

    /**
     * A br child adds one space unless the buffer already ends in whitespace; any other element
     * adds nothing.
     */
    private static void appendSpaceIfBr(HtmlElement htmlElement, StringBuilder sb) {
        if (!htmlElement.tag.getName().equals("br") || TextNode.lastCharIsWhitespace(sb)) {
            return;
        }
        sb.append(" ");
    }

    /**
     * Returns the cached list while the weak reference still holds it; otherwise it keeps only the
     * element children, in order, and caches them. For children [text, div, text, p] it yields
     * [div, p].
     */
    private List<HtmlElement> childElementsList() {
        List<HtmlElement> list;
        WeakReference<List<HtmlElement>> weakReference = this.childElementsCache;
        if (weakReference != null && (list = weakReference.get()) != null) {
            return list;
        }
        int size = this.childNodes.size();
        ArrayList arrayList = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            HtmlNode htmlNode = this.childNodes.get(i);
            if (htmlNode instanceof HtmlElement) {
                arrayList.add((HtmlElement) htmlNode);
            }
        }
        this.childElementsCache = new WeakReference<>(arrayList);
        return arrayList;
    }

    private void outerHtmlNodes(StringBuilder sb) {
        for (HtmlNode node : this.childNodes) {
            node.appendOuterHtml(sb);
        }
    }

    /**
     * Matches by identity, not equals, so two elements with the same content are still told apart.
     */
    private static <E extends HtmlElement> int indexInList(HtmlElement htmlElement, List<E> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == htmlElement) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Walks direct children only, unlike text(), so text inside nested elements is left out.
     */
    private void appendTextNodes(StringBuilder sb) {
        for (HtmlNode next : this.childNodes) {
            if (next instanceof TextNode) {
                appendNormalisedText(sb, (TextNode) next);
            } else if (next instanceof HtmlElement) {
                appendSpaceIfBr((HtmlElement) next, sb);
            }
        }
    }

    // Only the element itself and its nearest five ancestors are checked.
    static boolean hasPreserveWhitespace(HtmlNode htmlNode) {
        // Null or non-element input returns false without any check.
        if (htmlNode != null && htmlNode instanceof HtmlElement) {
            HtmlElement value = (HtmlElement) htmlNode;
            int i = 0;
            do {
                if (value.tag.preserveWhitespace()) {
                    return true;
                }
                value = value.parent();
            } while (++i < 6 && value != null);
            return false;
        }
        return false;
    }

    @Override
    void outerHtmlTail(Appendable appendable, int i, HtmlDocument.OutputSettings settings) throws IOException {
        // The closing tag is left out only for a self-closing tag with no children, matching the '
        // />' or bare '>' form written by outerHtmlHead.
        if (!this.childNodes.isEmpty() || !this.tag.isSelfClosing()) {
            // When pretty printing, the closing tag goes on its own indented line if there are
            // children and the tag formats as a block, or if outline mode is on and the content is
            // more than one text node; so in outline mode <p>hi</p> stays on one line.
            if (settings.prettyPrint() && !this.childNodes.isEmpty() && (this.tag.formatAsBlock() || (settings.outline() && (this.childNodes.size() > 1 || (this.childNodes.size() == 1 && !(this.childNodes.get(0) instanceof TextNode)))))) {
                indent(appendable, i, settings);
            }
            appendable.append("</").append(tagName()).append('>');
        }
    }

    public String tagName() {
        return this.tag.getName();
    }

    /**
     * NodeTraversor drives the listener: onItemSelected runs when a node is entered and
     * onItemDeselected when it is left. Text is appended normalised. A block element or a br adds
     * one space if text is already present and the buffer does not end in whitespace, and leaving
     * a block whose next sibling is text adds one too. For <div><p>a</p>b</div> this gives 'a b';
     * the final trim strips spaces at both ends.
     */
    public String text() {
        final StringBuilder sb = new StringBuilder();
        NodeTraversor.traverse(new SelectionListener2() {
            @Override
            public void onItemSelected(HtmlNode node, int i) {
                if (node instanceof TextNode) {
                    appendNormalisedText(sb, (TextNode) node);
                } else if (node instanceof HtmlElement) {
                    HtmlElement htmlElement = (HtmlElement) node;
                    if (sb.length() > 0 && (htmlElement.isBlock() || htmlElement.tag.getName().equals("br")) && !TextNode.lastCharIsWhitespace(sb)) {
                        sb.append(' ');
                    }
                }
            }

            @Override
            public void onItemDeselected(HtmlNode node, int i) {
                if ((node instanceof HtmlElement) && ((HtmlElement) node).isBlock() && (node.nextSibling() instanceof TextNode) && !TextNode.lastCharIsWhitespace(sb)) {
                    sb.append(' ');
                }
            }
        }, this);
        return sb.toString().trim();
    }

    /**
     * Direct text children only, returned as an unmodifiable snapshot that does not show later
     * changes to the children.
     */
    public List<TextNode> textNodes() {
        ArrayList arrayList = new ArrayList();
        for (HtmlNode next : this.childNodes) {
            if (next instanceof TextNode) {
                arrayList.add((TextNode) next);
            }
        }
        return Collections.unmodifiableList(arrayList);
    }

    /**
     * ensureChildNodes must run before the add, because the shared empty list cannot be modified.
     * The sibling index is the new last position, for example 3 once the list has four entries.
     */
    public HtmlElement appendChild(HtmlNode htmlNode) {
        Validate.notNull(htmlNode);
        reparentChild(htmlNode);
        ensureChildNodes();
        this.childNodes.add(htmlNode);
        htmlNode.setSiblingIndex(this.childNodes.size() - 1);
        return this;
    }

    public HtmlElement attr(String str, String str2) {
        super.putAttribute(str, str2);
        return this;
    }

    public HtmlElement addChildNode(HtmlNode htmlNode) {
        return (HtmlElement) super.addNode(htmlNode);
    }

    /**
     * The index counts element children only, skipping text and other nodes; an index out of range
     * fails in the list's get.
     */
    public HtmlElement child(int i) {
        return childElementsList().get(i);
    }

    public Elements getElements() {
        return new Elements(childElementsList());
    }

    @Override
    public HtmlElement clone() {
        return (HtmlElement) super.clone();
    }

    /**
     * Unlike text(), this joins raw data, comment text, CDATA text and the same result from nested
     * elements, recursively, with no whitespace normalisation.
     */
    public String wholeText() {
        StringBuilder sb = new StringBuilder();
        for (HtmlNode next : this.childNodes) {
            if (next instanceof DataNode) {
                sb.append(((DataNode) next).getData());
            } else if (next instanceof CommentNode) {
                sb.append(((CommentNode) next).getCommentText());
            } else if (next instanceof HtmlElement) {
                sb.append(((HtmlElement) next).wholeText());
            } else if (next instanceof CdataNode) {
                sb.append(((CdataNode) next).getText());
            }
        }
        return sb.toString();
    }

    public List<DataNode> dataNodes() {
        ArrayList arrayList = new ArrayList();
        for (HtmlNode next : this.childNodes) {
            if (next instanceof DataNode) {
                arrayList.add((DataNode) next);
            }
        }
        return Collections.unmodifiableList(arrayList);
    }

    public Map<String, String> attributeMap() {
        return attributes().toMap();
    }

    @Override
    public Attributes attributes() {
        // Creates the attribute set lazily, so callers always get a non-null set.
        if (!hasAttributes()) {
            this.attributes = new Attributes();
        }
        return this.attributes;
    }

    @Override
    protected HtmlElement doClone(HtmlNode htmlNode) {
        HtmlElement htmlElement = (HtmlElement) super.doClone(htmlNode);
        Attributes attrs = this.attributes;
        htmlElement.attributes = attrs != null ? attrs.clone() : null;
        htmlElement.nodeName = this.nodeName;
        ChildNodeList childNodeList = new ChildNodeList(htmlElement, this.childNodes.size());
        htmlElement.childNodes = childNodeList;
        childNodeList.addAll(this.childNodes);
        return htmlElement;
    }

    @Override
    public String baseUri() {
        return this.nodeName;
    }

    public int elementSiblingIndex() {
        // A root element counts as position 0.
        if (parent() == null) {
            return 0;
        }
        return indexInList(this, parent().childElementsList());
    }

    public Elements getAllElements() {
        return Collector.collect(new Evaluator.AllElements(), this);
    }

    public HtmlElement selectFirst(String str) {
        // An empty query is rejected before any selection runs. Otherwise the full selection runs
        // and its first match is returned, or null when nothing matches.
        Validate.notEmpty(str);
        Elements elements = select(str);
        if (elements.size() > 0) {
            return elements.get(0);
        }
        return null;
    }

    @Override
    public int childNodeSize() {
        return this.childNodes.size();
    }

    public Elements getElementsByAttributeValue(String str, String str2) {
        return Collector.collect(new Evaluator.AttributeWithValue(str, str2), this);
    }

    public Elements getElementsByAttribute(String str) {
        Validate.notEmpty(str);
        return Collector.collect(new Evaluator.Attribute(str), this);
    }

    public Elements getElementsByClass(String str) {
        Validate.notEmpty(str);
        return Collector.collect(new Evaluator.Class(str), this);
    }

    /**
     * Compares case-insensitively, one whitespace-separated class name at a time, by scanning the
     * string instead of splitting it.
     */
    public boolean hasClass(String str) {
        String classAttr = attributes().get("class");
        int length = classAttr.length();
        int length2 = str.length();
        // An empty attribute, or a name longer than the whole attribute, cannot match. Equal
        // lengths mean the attribute must be exactly that one name.
        if (length == 0 || length < length2) {
            return false;
        }
        if (length == length2) {
            return str.equalsIgnoreCase(classAttr);
        }
        boolean inClass = false;
        int start = 0;
        // start marks where each non-whitespace run begins. When whitespace ends a run, the run
        // matches if its length equals the name and its characters match ignoring case. For class
        // 'big Red' and name 'red', 'big' fails on length, and 'Red' is checked after the loop.
        for (int i2 = 0; i2 < length; i2++) {
            if (Character.isWhitespace(classAttr.charAt(i2))) {
                if (inClass) {
                    if (i2 - start == length2 && classAttr.regionMatches(true, start, str, 0, length2)) {
                        return true;
                    }
                    inClass = false;
                }
            } else if (!inClass) {
                start = i2;
                inClass = true;
            }
        }
        // The last run has no whitespace after it to close it, so it is checked here against the
        // end of the string.
        if (!inClass || length - start != length2 || !classAttr.regionMatches(true, start, str, 0, length2)) {
            return false;
        }
        return true;
    }

    @Override
    protected void doSetBaseUri(String str) {
        this.nodeName = str;
    }

    public String html() {
        // Serialises only the children, not this element's own tags; pretty-printed output is
        // trimmed of whitespace at both ends.
        StringBuilder builder = StringUtil.obtainBuilder();
        outerHtmlNodes(builder);
        String sb = builder.toString();
        return getOutputSettings().prettyPrint() ? sb.trim() : sb;
    }

    @Override
    protected List<HtmlNode> ensureChildNodes() {
        // On the first insertion the shared empty list is replaced by a ChildNodeList owned by
        // this element, with initial capacity 4.
        if (this.childNodes == EMPTY_CHILDREN) {
            this.childNodes = new ChildNodeList(this, 4);
        }
        return this.childNodes;
    }

    public String id() {
        return attributes().get("id");
    }

    @Override
    protected boolean hasAttributes() {
        return this.attributes != null;
    }

    public boolean isBlock() {
        return this.tag.isBlock();
    }

    /**
     * Direct text children only, with each br child turned into a space and the result trimmed;
     * 'a<br>b<i>c</i>' gives 'a b'.
     */
    public String ownText() {
        StringBuilder sb = new StringBuilder();
        appendTextNodes(sb);
        return sb.toString().trim();
    }

    @Override
    public String toString() {
        return outerHtml();
    }

    /**
     * The cast assumes the parent node is an element or null.
     */
    public final HtmlElement parent() {
        return (HtmlElement) this.parentNode;
    }

    @Override
    public String nodeName() {
        return this.tag.getName();
    }

    @Override
    void nodelistChanged() {
        super.nodelistChanged();
        this.childElementsCache = null;
    }

    /**
     * Finds this element among the parent's element children by identity and returns the one
     * before it, or null at the first position or when there is no parent.
     */
    public HtmlElement previousElementSibling() {
        if (this.parentNode == null) {
            return null;
        }
        List<HtmlElement> childElementsList = parent().childElementsList();
        Integer index = indexInList(this, childElementsList);
        Validate.notNull(index);
        if (index.intValue() > 0) {
            return childElementsList.get(index.intValue() - 1);
        }
        return null;
    }

    public Elements select(String str) {
        return Selector.select(str, this);
    }

    /**
     * Every element child of the parent except this one, in order; the capacity is one less than
     * the parent's element count because this element is left out.
     */
    public Elements siblingElements() {
        if (this.parentNode == null) {
            return new Elements(0);
        }
        List<HtmlElement> childElementsList = parent().childElementsList();
        Elements elements = new Elements(childElementsList.size() - 1);
        for (HtmlElement next : childElementsList) {
            if (next != this) {
                elements.add(next);
            }
        }
        return elements;
    }

    @Override
    void outerHtmlHead(Appendable appendable, int i, HtmlDocument.OutputSettings settings) throws IOException {
        // Indents before the opening tag only when pretty printing, and only if this tag or its
        // parent formats as a block or outline mode is on; writing into an empty StringBuilder
        // skips it, so the output never starts with an indent.
        if (settings.prettyPrint() && (this.tag.formatAsBlock() || (parent() != null && parent().tag().formatAsBlock()) || settings.outline())
                && (!(appendable instanceof StringBuilder) || ((StringBuilder) appendable).length() > 0)) {
            indent(appendable, i, settings);
        }
        appendable.append('<').append(tagName());
        Attributes attrs = this.attributes;
        if (attrs != null) {
            attrs.html(appendable, settings);
        }
        // Children or a tag that is not self-closing give '>'. A childless self-closing tag gives
        // ' />', except a tag that isEmptyTag reports as empty under HTML syntax, which gets a
        // bare '>'; so br is written '<br>' in HTML syntax and '<br />' otherwise.
        if (!this.childNodes.isEmpty() || !this.tag.isSelfClosing()) {
            appendable.append('>');
        } else if (settings.syntax() != HtmlDocument.OutputSettings.Syntax.html || !this.tag.isEmptyTag()) {
            appendable.append(" />");
        } else {
            appendable.append('>');
        }
    }

    public HtmlTag tag() {
        return this.tag;
    }

    /**
     * Child list whose change hook calls back into its owning element, keeping that element's
     * cached element children in step.
     */
    private static final class ChildNodeList extends ChangeNotifyingArrayList<HtmlNode> {
        private final HtmlElement element;

        ChildNodeList(HtmlElement htmlElement, int i) {
            super(i);
            this.element = htmlElement;
        }

        @Override
        public void onContentsChanged() {
            this.element.nodelistChanged();
        }
    }
}
