/*
 * Builds one manifest from an app manifest and any number of library manifests, then writes it to
 * the path in args[0]. Two maps are filled from the app manifest and kept across every library:
 * byName holds the app's application children under a "tag|name" key, and perms holds the
 * permission names already present. Libraries are read in argument order, so the first element
 * seen under a key is the one later matches merge into. Each node taken from a library goes
 * through clean() before insertion, and the finished document is written indented.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A small stand-in for the Android manifest merger, for Robolectric only:
 * java MergeManifests.java OUT APP_PACKAGE APP_MANIFEST LIB_MANIFEST...
 * Copies <uses-permission> and the <application> children (activity, service, receiver, provider,
 * meta-data) of each library manifest into the app's, merging elements with the same android:name
 * (their <meta-data> children are added, as ComponentDiscoveryService needs), replacing
 * ${applicationId} and dropping tools:* attributes.
 */
public class MergeManifests {
  static final String A = "http://schemas.android.com/apk/res/android";
  static final String T = "http://schemas.android.com/tools";

  public static void main(String[] args) throws Exception {
    var dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    String pkg = args[1];
    Document app = dbf.newDocumentBuilder().parse(new File(args[2]));
    Element appRoot = app.getDocumentElement();
    // first() returns null when the app manifest has no <application>, and children() turns a null
    // parent into an empty list.
    Element appApp = first(appRoot, "application");
    Map<String, Element> byName = new HashMap<>();
    // An element without android:name gets an empty name, so all such elements with one tag share
    // a single key such as "meta-data|".
    for (Element e : children(appApp)) byName.put(e.getTagName() + "|" + e.getAttributeNS(A, "name"), e);
    Map<String, Boolean> perms = new HashMap<>();
    // Only the key matters here, so the map serves as a set of permission names.
    for (Element e : children(appRoot)) if (e.getTagName().equals("uses-permission")) perms.put(e.getAttributeNS(A, "name"), true);

    for (int i = 3; i < args.length; i++) {
      Document lib = dbf.newDocumentBuilder().parse(new File(args[i]));
      Element root = lib.getDocumentElement();
      // Absent attributes read as an empty string, and qualify() then leaves a name like ".Svc"
      // unchanged.
      String libPkg = root.getAttribute("package");
      for (Element e : children(root)) {
        // putIfAbsent returns null only the first time a name is seen, so each permission is added
        // once across all manifests.
        if (e.getTagName().equals("uses-permission") && perms.putIfAbsent(e.getAttributeNS(A, "name"), true) == null) {
          // Nodes from another Document must be imported before insertion, and inserting before
          // <application> keeps the permissions ahead of it.
          appRoot.insertBefore(clean(app, e, pkg, libPkg), appApp);
        }
      }
      Element libApp = first(root, "application");
      if (libApp == null) continue;
      for (Element e : children(libApp)) {
        // Qualifying here lets ".Svc" in library "com.lib" match "com.lib.Svc", the name clean()
        // gives an element copied by an earlier library.
        String key = e.getTagName() + "|" + qualify(e.getAttributeNS(A, "name"), libPkg);
        Element have = byName.get(key);
        if (have == null) {
          Element c = clean(app, e, pkg, libPkg);
          appApp.appendChild(c);
          // The stored key lets later libraries merge their children into this copy.
          byName.put(key, c);
        } else {
          for (Element md : children(e)) {
            boolean dup = false;
            // Every existing child is checked because |= does not stop early; nameless children
            // never count as duplicates, so an intent-filter is appended again each time.
            for (Element h : children(have)) dup |= h.getTagName().equals(md.getTagName()) && h.getAttributeNS(A, "name").equals(md.getAttributeNS(A, "name")) && !md.getAttributeNS(A, "name").isEmpty();
            if (!dup) have.appendChild(clean(app, md, pkg, libPkg));
          }
        }
      }
    }
    var tf = TransformerFactory.newInstance().newTransformer();
    tf.setOutputProperty(OutputKeys.INDENT, "yes");
    // Missing parent directories of the output path are created before writing.
    Files.createDirectories(Path.of(args[0]).getParent());
    tf.transform(new DOMSource(app), new StreamResult(new File(args[0])));
  }

  /**
   * Prefixes a name starting with "." with the library package: ".Foo" in "com.lib" gives
   * "com.lib.Foo"; any other name is returned as is.
   */
  static String qualify(String name, String libPkg) {
    return name.startsWith(".") ? libPkg + name : name;
  }

  static Element clean(Document into, Element e, String pkg, String libPkg) {
    // A deep import copies the element with all its descendants into the target document.
    Element c = (Element) into.importNode(e, true);
    scrub(c, pkg, libPkg, true);
    return c;
  }

  static void scrub(Element e, String pkg, String libPkg, boolean top) {
    NamedNodeMap attrs = e.getAttributes();
    // Tools attributes are collected and removed after the loop, because removing them during it
    // would shift the indexes of the live attribute map.
    List<Node> drop = new ArrayList<>();
    for (int i = 0; i < attrs.getLength(); i++) {
      Node a = attrs.item(i);
      if (T.equals(a.getNamespaceURI())) { drop.add(a); continue; }
      // The replacement applies to every remaining attribute value, not only names.
      String v = a.getNodeValue().replace("${applicationId}", pkg);
      if (A.equals(a.getNamespaceURI()) && a.getLocalName().equals("name")) v = qualify(v, libPkg);
      a.setNodeValue(v);
    }
    for (Node a : drop) e.removeAttributeNode((org.w3c.dom.Attr) a);
    // Recursing applies the same replacement and qualifying to nested children such as meta-data.
    for (Element c : children(e)) scrub(c, pkg, libPkg, false);
  }

  static Element first(Element parent, String tag) {
    for (Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
    return null;
  }

  /**
   * Returns only direct element children, skipping text and comments. The list is filled in full
   * before it is returned, so appending to the parent while looping over it does not change the
   * loop.
   */
  static List<Element> children(Element parent) {
    List<Element> out = new ArrayList<>();
    if (parent == null) return out;
    NodeList nl = parent.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) if (nl.item(i) instanceof Element el) out.add(el);
    return out;
  }
}
