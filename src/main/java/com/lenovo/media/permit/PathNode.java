/*
 * Keeps one process-wide tree of path nodes under a static root, with one node per slash-separated
 * segment. forPath and getItem split a path and walk down from the root, creating missing
 * containers on the way and ending on a container or an item. setContent attaches a content object
 * to a node through a weak reference, so the tree does not keep content alive. All tree reads and
 * changes lock on the PathNode class, so every method shares one monitor.
 */
package com.lenovo.media.permit;

import com.lenovo.anyshare.sdk.internal.Assert;
import com.lenovo.anyshare.sdk.internal.SimpleMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A node in a tree of slash-separated content paths.
 */
public class PathNode
{

    /**
     * The root has no parent, and its segment never appears in a path string because segments()
     * stops when it reaches the root.
     */
    private static PathContainer root = new PathContainer(null, "ROOT");

    static class PathContainer extends PathNode
    {
        /**
         * Created on the first child lookup. It keeps one node per segment, so repeated lookups of
         * the same path return the same object.
         */
        SimpleMap<String, PathNode> children;

        PathContainer(PathContainer parent, String name)
        {
            super(parent, name);
        }

        public PathContainer childContainer(String segment)
        {
            synchronized (PathNode.class)
            {
                if (children == null)
                    children = new SimpleMap<String, PathNode>();
                PathContainer container = null;
                PathNode node = children.get(segment);
                if (node != null)
                {
                    // A segment first created as an item cannot later be used as a container; the
                    // assertion keeps each name the kind it was created with, and childItem
                    // applies the same rule the other way.
                    Assert.isTrue(node instanceof PathContainer);
                    container = (PathContainer) node;
                }
                if (container == null)
                {
                    container = new PathContainer(this, segment);
                    children.put(segment, container);
                }
                Assert.notNull(container);
                return container;
            }
        }

        public PathItem childItem(String name)
        {
            synchronized (PathNode.class)
            {
                if (children == null)
                    children = new SimpleMap<String, PathNode>();
                PathItem item = null;
                PathNode node = children.get(name);
                if (node != null)
                {
                    Assert.isTrue(node instanceof PathItem);
                    item = (PathItem) node;
                }
                if (item == null)
                {
                    item = new PathItem(this, name);
                    children.put(name, item);
                }
                Assert.notNull(item);
                return item;
            }
        }
    }

    static class PathItem extends PathNode
    {
        PathItem(PathContainer parent, String name)
        {
            super(parent, name);
        }
    }


    /**
     * Weak, so a content object nothing else references can be collected, after which getContent
     * returns null.
     */
    private WeakReference<ContentObject> content;
    private final PathContainer parent;
    private final String segment;

    private PathNode(PathContainer parent, String segment)
    {
        Assert.notNull((Object) segment);
        this.parent = parent;
        this.segment = segment;
    }

    public void setContent(ContentObject object)
    {
        synchronized (PathNode.class)
        {
            // Items pair only with item nodes and containers only with container nodes. The object
            // gets its back link to this node before the reference is stored.
            Assert.isTrue((object instanceof ContentItem) && (this instanceof PathItem) || (object instanceof ContentContainer) && (this instanceof PathContainer));
            object.setNode(this);
            content = new WeakReference<ContentObject>(object);
        }
    }

    public ContentObject getContent()
    {
        synchronized (PathNode.class)
        {
            return content == null ? null : content.get();
        }
    }

    @Override
    public String toString()
    {
        synchronized (PathNode.class)
        {
            StringBuilder stringbuilder = new StringBuilder();
            // Rebuilds the path from the segments, e.g. the node reached by "/music/albums" prints
            // "/music/albums", and the root prints an empty string.
            String as[] = segments();
            for (int i = 0; i < as.length; i++)
                stringbuilder.append("/").append(as[i]);
            return stringbuilder.toString();
        }
    }

    public static PathNode forPath(String path)
    {
        Assert.notNull((Object) path);
        synchronized (PathNode.class)
        {
            String as[] = split(path);
            PathContainer last;
            // An empty path names the root itself.
            if (as.length == 0)
            {
                last = root;
            }
            else
            {
                PathContainer pathcontainer = root;
                // Every segment, including the last, is resolved as a container, so forPath never
                // returns an item.
                for (int i = 0; i < as.length - 1; i++)
                    pathcontainer = pathcontainer.childContainer(as[i]);
                last = pathcontainer.childContainer(as[as.length - 1]);
                Assert.notNull(last);
            }
            return last;
        }
    }

    public static PathNode getItem(String path)
    {
        Assert.notNull((Object) path);
        synchronized (PathNode.class)
        {
            String as[] = split(path);
            // An empty path has no last segment to make an item from, so it is rejected.
            Assert.isTrue(as.length > 0);
            PathContainer pathcontainer = root;
            for (int i = 0; i < as.length - 1; i++)
                pathcontainer = pathcontainer.childContainer(as[i]);
            PathItem item = pathcontainer.childItem(as[as.length - 1]);
            Assert.notNull(item);
            return item;
        }
    }

    private String[] segments()
    {
        synchronized (PathNode.class)
        {
            int level = 0;
            PathNode pathnode;
            // The first pass counts the depth so the array can be sized. The second pass fills the
            // array from the end, because walking up through parents visits the segments in
            // reverse.
            for (pathnode = this; pathnode != root; pathnode = pathnode.parent)
                level++;

            String as[] = new String[level];
            int i = level;
            for (pathnode = this; pathnode != root; pathnode = pathnode.parent)
            {
                i--;
                as[i] = pathnode.segment;
            }
            return as;
        }
    }

    private static String[] split(String path)
    {
        int length = path.length();
        if (length == 0)
            return new String[0];
        // A non-empty path must start with a slash, so "music/a" throws.
        if (path.charAt(0) != '/')
            throw new RuntimeException("malformed path:" + path);
        ArrayList<String> arraylist = new ArrayList<String>();
        int j;
        // Each outer pass scans from i to the next slash outside braces at j, then continues after
        // it, e.g. "/a/{b/c}/d" splits into "a", "{b/c}" and "d".
        for (int i = 1; i < length; i = j + 1)
        {
            // Slashes inside braces do not split the path.
            int brace = 0;
            for (j = i; j < length; j++)
            {
                char c = path.charAt(j);
                if (c == '{')
                    brace++;
                else
                if (c == '}')
                    brace--;
                else
                if (brace == 0 && c == '/')
                    break;
            }

            // If the brace count is not back to zero at the end of a segment, the whole path is
            // rejected.
            if (brace != 0)
                throw new RuntimeException("unbalanced brace in path:" + path);
            // A double slash yields an empty segment, while a single trailing slash adds none,
            // e.g. "/a//b" gives "a", "" and "b", but "/a/" gives only "a".
            arraylist.add(path.substring(i, j));
        }
        String as[] = new String[arraylist.size()];
        arraylist.toArray(as);
        return as;
    }
}
