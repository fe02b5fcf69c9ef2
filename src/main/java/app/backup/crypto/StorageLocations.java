/*
 * Builds the list of storage locations offered to the user from a volume description XML file. It
 * falls back to a fixed list of existing folders when that fails. The parser turns the file into a
 * Document of volumes, each with path entries, plus mappings that point at one entry of one named
 * volume. loadLocations turns these into titled Location objects sorted by title. getLocations
 * turns any exception from loadLocations into the fallback list, and getLocationMap flattens the
 * result into an ordered key-to-title map headed by a localized entry.
 */
package app.backup.crypto;

import android.util.Xml;

import co.caldeto.filemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.ads.AppState;
import app.text.Strings;

public final class StorageLocations {
    static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(Strings.a(6031647390410589176L));
    /**
     * This is the preferred source; fallbackFile is read only when this one does not exist.
     */
    private static final File xmlFile = new File(Strings.a(6031647368935752696L));
    private static final File fallbackFile = new File(Strings.a(6031647274446472184L));

    /**
     * Throws when neither file exists, when parsing fails (including on a non-numeric code
     * attribute), or when no location results.
     */
    public static List<StorageLocations.Location> loadLocations() throws Exception {
        String path;
        if (xmlFile.exists()) {
            path = xmlFile.getAbsolutePath();
        } else {
            if (!fallbackFile.exists()) {
                throw new RuntimeException();
            }

            path = fallbackFile.getAbsolutePath();
        }

        // parseDocument closes this stream, including when parsing throws.
        InputStream input = new FileInputStream(path);
        Document document = parseDocument(input);
        List<StorageLocations.Location> locations = new ArrayList<>();

        // Volumes without a name or without entries are skipped.
        for (Volume volume : document.volumes) {
            if (volume.name != null && !volume.entries.isEmpty()) {
                // the entry with code 400, or the last one if none has it
                PathEntry rootEntry = null;
                for (PathEntry entry : volume.entries) {
                    rootEntry = entry;
                    if (entry.code == 400) {
                        break;
                    }
                }

                // rootEntry is never null here, because the entries list was checked to be
                // non-empty.
                Location location = new Location(volume.name, rootEntry.path);
                if (!locations.contains(location)) {
                    locations.add(location);
                }
            }
        }

        // Each mapping adds a titled shortcut into a named volume. For each volume with that name,
        // the first entry whose code equals the mapping code is used. These are added without a
        // contains check, so a mapping that matches two volumes yields two locations.
        for (Mapping mapping : document.mappings) {
            // A code of 0 is how readMapping records a missing attribute, so such mappings are
            // ignored.
            if (mapping.label != null && mapping.volumeName != null && mapping.code != 0) {
                for (Volume volume : document.volumes) {
                    if (volume.name != null && volume.name.equals(mapping.volumeName)) {
                        for (PathEntry entry : volume.entries) {
                            if (entry.code == mapping.code) {
                                locations.add(new Location(mapping.label, entry.path));
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (locations.isEmpty()) {
            throw new Exception();
        } else {
            // Titles are non-null here, because both loops require a name or label before creating
            // a location, so compareToIgnoreCase is never handed null.
            Collections.sort(locations, new Comparator<Location>() {
                @Override
                public int compare(Location lhs, Location rhs) {
                    return lhs.title.compareToIgnoreCase(rhs.title);
                }
            });
            return locations;
        }
    }

    /**
     * A null encoding lets the parser detect it from the input. nextTag skips the prolog and
     * whitespace and stops on the root element, which readDocument then checks.
     */
    public static StorageLocations.Document parseDocument(InputStream input) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, null);
            parser.nextTag();
            return readDocument(parser);
        } finally {
            input.close();
        }
    }

    /**
     * Called with the parser on a mapping's start tag. Reads three attributes, then consumes the
     * element up to its end tag so the caller resumes after it. A missing code attribute becomes
     * 0. A non-numeric one makes parseInt throw NumberFormatException, which ends the whole parse.
     */
    private static StorageLocations.Mapping readMapping(XmlPullParser parser) throws XmlPullParserException, IOException {
        StorageLocations.Mapping mapping = new StorageLocations.Mapping();
        mapping.label = parser.getAttributeValue(null, Strings.a(6031647807022416888L));
        mapping.volumeName = parser.getAttributeValue(null, Strings.a(6031647785547580408L));
        String mapped = parser.getAttributeValue(null, Strings.a(6031647772662678520L));
        if (mapped == null) {
            mapping.code = 0;
        } else {
            mapping.code = Integer.parseInt(mapped);
        }

        skipElement(parser);
        return mapping;
    }

    private static StorageLocations.Document readDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        StorageLocations.Document document = new StorageLocations.Document();
        // Throws XmlPullParserException unless the current tag is the expected root element.
        parser.require(XmlPullParser.START_TAG, null, Strings.a(6031647742597907448L));

        while(true) {
            // Child elements are consumed up to their end tags by readVolume, readMapping or
            // skipElement, so the END_TAG that ends this loop is the root's own closing tag.
            while(parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals(Strings.a(6031647699648234488L))) {
                        document.volumes.add(readVolume(parser));
                    } else if (parser.getName().equals(Strings.a(6031647669583463416L))) {
                        document.mappings.add(readMapping(parser));
                    } else {
                        skipElement(parser);
                    }
                }
            }

            return document;
        }
    }

    /**
     * Called on a volume start tag. Reads its attributes, any of which may be null when absent,
     * collects one PathEntry per recognised child, and returns at the volume's end tag.
     */
    private static StorageLocations.Volume readVolume(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = parser.getAttributeValue(null, Strings.a(6031647643813659640L));
        String label = parser.getAttributeValue(null, Strings.a(6031647622338823160L));
        String type = parser.getAttributeValue(null, Strings.a(6031647600863986680L));
        List<PathEntry> entries = new ArrayList<>();

        while(true) {
            while(parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals(Strings.a(6031647566504248312L))) {
                        try {

                            String code = parser.getAttributeValue(null, Strings.a(6031647545029411832L));
                            // A missing code attribute defaults to 400, which is the code
                            // loadLocations prefers when choosing a volume's root entry.
                            int codeInt = code == null ? 400 : Integer.parseInt(code);
                            // enabled is true only for one exact attribute value; a missing
                            // attribute gives false.
                            boolean enabled = Strings.a(6031647514964640760L).equals(parser.getAttributeValue(null, Strings.a(6031647484899869688L)));
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the loop's next call moves past this child.
                            String subPath = parser.nextText();
                            String codePath = Strings.a(6031647459130065912L) + subPath;
                            PathEntry entry = new PathEntry(codePath, codeInt, enabled);
                            entries.add(entry);
                        } catch (XmlPullParserException e) {
                            if (AppState.isAdFree()) {
                                log.warn(Strings.a(6031647394705556472L), e);
                            }
                        }
                    } else {
                        skipElement(parser);
                    }
                }
            }

            return new StorageLocations.Volume(name, entries, label, type);
        }
    }

    /**
     * Any exception from loadLocations switches to a fixed table of title and folder-name pairs.
     * Only folders that exist under a fixed base directory are kept. This fallback list keeps
     * table order, is not sorted, and may be empty.
     */
    public static List<Location> getLocations() {
        try {
            return loadLocations();
        } catch (Exception e) {
            if (AppState.isAdFree()) {
                log.warn(Strings.a(6031649804182209528L), e);
            }

            String[][] list = new String[][]{
                    {Strings.a(6031649799887242232L), Strings.a(6031649769822471160L)},
                    {Strings.a(6031649705397961720L), Strings.a(6031649671038223352L)},
                    {Strings.a(6031649559369073656L), Strings.a(6031649516419400696L)},
                    {Strings.a(6031649439109989368L), Strings.a(6031649391865349112L)},
                    {Strings.a(6031649310260970488L), Strings.a(6031649237246526456L)},
                    {Strings.a(6031649164232082424L), Strings.a(6031649074037769208L)},
                    {Strings.a(6031648953778684920L), Strings.a(6031648837814567928L)},
                    {Strings.a(6031648726145418232L), Strings.a(6031648653130974200L)},
                    {Strings.a(6031648580116530168L), Strings.a(6031648502807118840L)},
                    {Strings.a(6031648425497707512L), Strings.a(6031648335303394296L)},
                    {Strings.a(6031648215044310008L), Strings.a(6031648146324833272L)},
                    {Strings.a(6031648077605356536L), Strings.a(6031648051835552760L)},
                    {Strings.a(6031647957346272248L), Strings.a(6031647931576468472L)}};

            List<Location> locations = new ArrayList<>();

            for (String[] s : list) {
                // s[1] is resolved relative to the base directory, and s[0] becomes the title.
                File f = new File(Strings.a(6031647867151959032L), s[1]);
                if (f.exists()) {
                    locations.add(new Location(s[0], f.getAbsolutePath()));
                }
            }

            return locations;
        }
    }

    /**
     * The first entry maps a localized string to null, then each location adds key to title in
     * list order. LinkedHashMap keeps the first insertion position, so two locations with the same
     * key leave one entry at the earlier position holding the later title.
     */
    public static LinkedHashMap<String, String> getLocationMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        List<StorageLocations.Location> locations = getLocations();
        map.put(AppState.getContext().getString(R.string.i0), null);
        Iterator<StorageLocations.Location> i = locations.iterator();

        while(i.hasNext()) {
            StorageLocations.Location l = i.next();
            map.put(l.key, l.title);
        }

        return map;
    }

    /**
     * Requires the parser to be on a start tag and returns on its matching end tag by counting
     * nesting depth. Example: starting on a in <a><b/></a>, depth becomes 2 on b's start, 1 on b's
     * end and 0 on a's end.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;

        while(depth > 0) {
            switch(parser.next()) {
                case XmlPullParser.END_TAG:
                    --depth;
                    break;
                case XmlPullParser.START_TAG:
                    ++depth;
                    break;
                default:
                    break;
            }
        }

    }

    public static class Location {
        public String title;
        public String path;
        public String key;

        /**
         * key is the part of the path after the last occurrence of character 47, with two fixed
         * replacements applied. If that character is absent, lastIndexOf returns -1 and the whole
         * path is kept.
         */
        public Location(String label, String volumePath) {
            this.title = label;
            this.path = volumePath;
            int index = path.lastIndexOf(47);
            this.key = path.substring(index + 1).replace(Strings.a(6031649847131882488L), Strings.a(6031649825657046008L)).replace(Strings.a(6031649821362078712L), Strings.a(6031649812772144120L));
        }
    }

    public static class PathEntry {
        public String path;
        /**
         * Compared with 400 and with Mapping.code when loadLocations picks entries.
         */
        public int code;
        public boolean enabled;

        PathEntry(String path, int code, boolean enabled) {
            this.path = path;
            this.code = code;
            this.enabled = enabled;
        }
    }

    public static class Volume {
        public String name;
        public List<StorageLocations.PathEntry> entries;
        public String label;
        public String type;

        public Volume(String name, List<StorageLocations.PathEntry> entries, String label, String type) {
            this.name = name;
            this.entries = entries;
            this.label = label;
            this.type = type;
        }
    }

    public static class Document {
        public List<StorageLocations.Volume> volumes = new ArrayList<>();
        public List<StorageLocations.Mapping> mappings = new ArrayList<>();

        Document() {
        }
    }

    public static class Mapping {
        public String label;
        public String volumeName;
        /**
         * 0 marks a missing code attribute.
         */
        public int code;

        Mapping() {
        }
    }
}
