/*
 * Stand-in for the outside library's XML element class m.apr, which cannot be had here. Written
 * from its callers in SetupIO: an element with a name, a text and child elements. Parsing is handed
 * to the JDK's XML parser; toString writes the element back as escaped XML text.
 */
package m;

import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class apr
{
    private String name;
    private String text = "";
    private final ArrayList<apr> children = new ArrayList<apr>();

    public apr()
    {
    }

    public apr(String name)
    {
        this.name = name;
    }

    /**
     * Parses an XML document and makes this element its root element. Malformed input throws
     * IllegalArgumentException.
     */
    public void a(Reader reader)
    {
        try
        {
            copy(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement());
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot read XML: " + e.getMessage(), e);
        }
    }

    private void copy(Element element)
    {
        name = element.getTagName();
        StringBuilder content = new StringBuilder();
        children.clear();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                apr child = new apr();
                child.copy((Element) n);
                children.add(child);
            }
            else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                content.append(n.getNodeValue());
            }
        }
        text = content.toString().trim();
    }

    /** @return the tag name */
    public String c()
    {
        return name;
    }

    /** @return the text directly inside the element, trimmed */
    public String b()
    {
        return text;
    }

    /** @return the child elements, in document order */
    public ArrayList<apr> a()
    {
        return children;
    }

    public void a(apr child)
    {
        children.add(child);
    }

    public void e(String text)
    {
        this.text = text == null ? "" : text;
    }

    @Override
    public String toString()
    {
        StringBuilder out = new StringBuilder();
        out.append('<').append(name).append('>').append(escape(text));
        for (apr child : children)
        {
            out.append(child);
        }
        return out.append("</").append(name).append('>').toString();
    }

    private static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
