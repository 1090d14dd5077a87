/*
 * Maps each sort choice to a comparator over FileItem: names ascending, dates and lengths
 * descending, so the newest and largest items come first.
 */
package com.ralvania.picmanager.ui.filepart.order;

import com.ralvania.picmanager.bean.FileItem;

import java.util.Comparator;

public enum OrderType {
    NAME , DATE , SIZE;
    public Comparator<FileItem> getComparator()
    {
        switch (this)
        {
            case NAME:
                return new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem o1, FileItem o2) {
                        // String.compareTo is case-sensitive, so every uppercase initial sorts
                        // before any lowercase one, for example "Zoo" before "apple".
                        return o1.getName().compareTo(o2.getName());
                    }
                };
            case DATE:
                return new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem o1, FileItem o2) {
                        // The arguments are swapped, o2 before o1, which reverses the natural
                        // order so later dates come first.
                        return (int) (o2.getDate1().compareTo(o1.getDate1()));
                    }
                };
            case SIZE:
                return new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem o1, FileItem o2) {
                        // Long.compare avoids the overflow that subtracting two lengths and
                        // narrowing to int could cause; swapped arguments put 500 ahead of 20.
                        return Long.compare(o2.getLength(), o1.getLength());
                    }
                };
                default:
                    return null;
        }
    }
}
