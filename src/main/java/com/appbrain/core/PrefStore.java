package com.appbrain.core;

import android.util.Base64;

import app.util.AppLog;
import app.util.AppRuntime;
import app.util.PrefsStore;
import protolite.ProtoMessage;
import protolite.ProtoParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Persists lists and maps of proto messages as Base64 text under a single preference key, one
 * entry per line.
 */
final class PrefStore
{
    /**
     * Blank or whitespace-only lines give null without logging. A line that fails to decode or
     * parse is logged and also gives null, so callers drop it and the next save rewrites the value
     * without it.
     */
    private static Object decodeProto(ProtoParser codec, String s)
    {
        if (s.trim().isEmpty()) return null;
        try
        {
            // Flag 2 is Base64.NO_WRAP; the encoded text must have no line breaks because "\n"
            // separates entries.
            return codec.parse(Base64.decode(s, 2));
        } 
        catch (Exception e)
        {
            AppLog.warn("Couldn't decode proto in preflist " + e.getMessage());
            return null;
        }
    }

    /**
     * A List backed by a preference key, loaded lazily on first access and rewritten in full after
     * every change. Elements must be ProtoMessage instances; adding anything else throws
     * ClassCastException.
     */
    static final class PrefList implements List
    {
        private final String prefKey;
        private final ProtoParser codec;
        private final int maxSize;
        /**
         * Null until the first call; after that the preference is never read again, so only this
         * instance's view is current.
         */
        private List items;

        PrefList(String prefKey, ProtoParser codec)
        {
            this.prefKey = prefKey;
            this.codec = codec;
            this.maxSize = 32;
        }

        /**
         * Writes every element, not just the changed ones, so the cost grows with the list size
         * (at most 32 after a trim).
         */
        private void save()
        {
            StringBuilder b = new StringBuilder();
            for (Iterator it = items.iterator(); it.hasNext();)
            {
                ProtoMessage p = (ProtoMessage) it.next();
                if (b.length() > 0) b.append("\n");
                b.append(Base64.encodeToString(p.toBytes(), 2));
            }
            ConfigProvider co = ConfigProvider.ConfigHolder.instance;
            AppRuntime.commit(AppRuntime.get().getPrefs().edit().putString(prefKey, b.toString()));
        }

        /**
         * An absent preference yields "" which splits to one blank line, giving an empty list.
         */
        private void load()
        {
            if (items != null) return;
            items = new ArrayList();
            ConfigProvider co = ConfigProvider.ConfigHolder.instance;
            PrefsStore sp = AppRuntime.get().getPrefs();
            String[] sa = sp.getString(prefKey, "").split("\n");
            for (int i = 0, e = sa.length; i < e; i++)
            {
                ProtoMessage p = (ProtoMessage) decodeProto(codec, sa[i]);
                if (p != null) items.add(p);
            }
            // A stored value longer than maxSize is thinned at load but not written back until the
            // next save.
            trimToMaxSize("init");
        }

        private void trimToMaxSize(String msg)
        {
            // Only the excess is removed, so thinning stops at maxSize. For example, 33 elements
            // lose 1 and keep 32.
            if (items.size() > maxSize)
            {
                AppLog.warn("Collection size was " + items.size() + ", > " + maxSize + " @" + msg);
                items.size();
                // Removes elements from the front until the size is maxSize.
                while (items.size() > maxSize) items.remove(0);
            }
        }

        /**
         * Trimming runs after the insert, so the element just added may be among those removed.
         */
        @Override
        public void add(int idx, Object element)
        {
            ProtoMessage o = (ProtoMessage) element;
            load();
            items.add(idx, o);
            trimToMaxSize("add_index");
            save();
        }

        @Override
        public boolean add(Object element)
        {
            ProtoMessage o = (ProtoMessage) element;
            load();
            boolean r = items.add(o);
            trimToMaxSize("add");
            save();
            return r;
        }

        /**
         * Saving and trimming happen only when the backing list reports a change; adding an empty
         * collection writes nothing.
         */
        @Override
        public boolean addAll(int arg0, Collection arg1)
        {
            load();
            if (items.addAll(arg0, arg1))
            {
                trimToMaxSize("addAll");
                save();
                return true;
            }
            return false;
        }

        @Override
        public boolean addAll(Collection arg0)
        {
            load();
            if (items.addAll(arg0))
            {
                trimToMaxSize("addAll");
                save();
                return true;
            }
            return false;
        }

        @Override
        public void clear()
        {
            load();
            items.clear();
            save();
        }

        @Override
        public boolean contains(Object arg0)
        {
            load();
            return items.contains(arg0);
        }

        @Override
        public boolean containsAll(Collection arg0)
        {
            load();
            return items.containsAll(arg0);
        }

        @Override
        public Object get(int arg0)
        {
            load();
            return (ProtoMessage) items.get(arg0);
        }

        @Override
        public int indexOf(Object arg0)
        {
            load();
            return items.indexOf(arg0);
        }

        @Override
        public boolean isEmpty()
        {
            load();
            return items.isEmpty();
        }

        /**
         * Changes made through the returned iterator reach the cached list but are not written out
         * until a later call that saves.
         */
        @Override
        public Iterator iterator()
        {
            load();
            return items.iterator();
        }

        @Override
        public int lastIndexOf(Object arg0)
        {
            load();
            return items.lastIndexOf(arg0);
        }

        @Override
        public ListIterator listIterator()
        {
            load();
            return items.listIterator();
        }

        @Override
        public ListIterator listIterator(int arg0)
        {
            load();
            return items.listIterator(arg0);
        }

        @Override
        public Object remove(int arg0)
        {
            load();
            Object r = (ProtoMessage) items.remove(arg0);
            save();
            return r;
        }

        @Override
        public boolean remove(Object arg0)
        {
            load();
            if (items.remove(arg0))
            {
                save();
                return true;
            }
            return false;
        }

        @Override
        public boolean removeAll(Collection arg0)
        {
            load();
            if (items.removeAll(arg0))
            {
                save();
                return true;
            }
            return false;
        }

        @Override
        public boolean retainAll(Collection arg0)
        {
            load();
            if (items.retainAll(arg0))
            {
                save();
                return true;
            }
            return false;
        }

        /**
         * Replacing keeps the size the same, so no trim is needed here.
         */
        @Override
        public Object set(int arg0, Object arg1)
        {
            ProtoMessage o = (ProtoMessage) arg1;
            load();
            Object e = (ProtoMessage) items.set(arg0, o);
            save();
            return e;
        }

        @Override
        public int size()
        {
            load();
            return items.size();
        }

        /**
         * The sub-list is a view of the cache; writes through it are not persisted by themselves.
         */
        @Override
        public List subList(int start, int end)
        {
            load();
            return items.subList(start, end);
        }

        @Override
        public Object[] toArray()
        {
            load();
            return items.toArray();
        }

        @Override
        public Object[] toArray(Object[] a)
        {
            load();
            return items.toArray(a);
        }
    }

    /**
     * A Map from String keys to ProtoMessage values, stored one "key base64" pair per line.
     */
    static final class PrefMap implements Map
    {
        private final String prefKey;
        private final ProtoParser codec;
        private Map cache;

        PrefMap(String prefKey, ProtoParser codec)
        {
            this.prefKey = prefKey;
            this.codec = codec;
        }

        /**
         * Any line without a space, or with an empty key, or with a value that does not decode, is
         * skipped. A repeated key keeps the later line's value.
         */
        private void load()
        {
            if (cache != null) return;
            cache = new HashMap();
            ConfigProvider co = ConfigProvider.ConfigHolder.instance;
            PrefsStore sp = AppRuntime.get().getPrefs();
            String[] sa = sp.getString(prefKey, "").split("\n");
            for (int i = 0, e = sa.length; i < e; i++)
            {
                // Splitting at the first space only, so keys must not contain a space or a
                // newline, or they will not read back as written.
                String[] detail = sa[i].split(" ", 2);
                if (detail.length == 2)
                {
                    String key = detail[0];
                    String valueStr = detail[1];
                    ProtoMessage value = (ProtoMessage) decodeProto(codec, valueStr);
                    if (key.length() > 0 && value != null) cache.put(detail[0], value);
                }
            }
        }

        /**
         * Entry order follows HashMap iteration, so the stored line order is not stable across
         * saves.
         */
        private void save()
        {
            StringBuilder b = new StringBuilder();
            for (Iterator it = cache.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Entry) it.next();
                if (b.length() > 0) b.append("\n");
                b.append((String) e.getKey());
                b.append(" ");
                b.append(Base64.encodeToString(((ProtoMessage) e.getValue()).toBytes(), 2));
            }
            ConfigProvider co = ConfigProvider.ConfigHolder.instance;
            AppRuntime.commit(AppRuntime.get().getPrefs().edit().putString(prefKey, b.toString()));
        }

        @Override
        public void clear()
        {
            load();
            cache.clear();
            save();
        }

        @Override
        public boolean containsKey(Object key)
        {
            load(); return cache.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value)
        {
            load(); return cache.containsValue(value);
        }

        /**
         * The entry, key and value views write into the cache without saving.
         */
        @Override
        public Set entrySet()
        {
            load(); return cache.entrySet();
        }

        @Override
        public Object get(Object key)
        {
            load(); return (ProtoMessage) cache.get(key);
        }

        @Override
        public boolean isEmpty()
        {
            load(); return cache.isEmpty();
        }

        @Override
        public Set keySet()
        {
            load(); return cache.keySet();
        }

        @Override
        public Object put(Object k, Object v)
        {
            String key = (String) k;
            ProtoMessage value = (ProtoMessage) v;
            load();
            ProtoMessage old = (ProtoMessage) cache.put(key, value);
            save();
            return old;
        }

        @Override
        public void putAll(Map arg0)
        {
            load();
            cache.putAll(arg0);
            save();
        }

        @Override
        public Object remove(Object k)
        {
            load();
            Object r = (ProtoMessage) cache.remove(k);
            save();
            return (ProtoMessage) r;
        }

        @Override
        public int size()
        {
            load(); return cache.size();
        }

        @Override
        public Collection values()
        {
            load(); return cache.values();
        }
    }
}
