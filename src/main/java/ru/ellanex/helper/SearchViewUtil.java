/*
 * Collects every descendant of a view group whose class is the given class or a subclass, walking
 * the tree depth-first in child order. The root itself is never tested, only its children and
 * their descendants.
 */
package ru.ellanex.helper;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

public class SearchViewUtil {

    private static <V extends View> Collection<V> gatherChildrenByClass(
            ViewGroup parent, Class<V> cls, Collection<V> viewCollection)
    {
        for(int i = 0;i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            // A matching ViewGroup is still descended into below, so with cls View every
            // descendant is returned.
            if(cls.isAssignableFrom(child.getClass()))
            {
                // The unchecked cast holds because isAssignableFrom just confirmed the type.
                viewCollection.add((V) child);
            }
            if(child instanceof ViewGroup)
            {
                gatherChildrenByClass((ViewGroup) child, cls, viewCollection);
            }
        }
        return viewCollection;
    }

    public static <V extends View > Collection<V> findChildrenByClass(
            ViewGroup viewGroup, Class<V> cls)
    {
        return gatherChildrenByClass(viewGroup, cls, new ArrayList<V>());
    }
}
