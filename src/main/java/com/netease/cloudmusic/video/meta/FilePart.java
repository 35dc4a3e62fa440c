/*
 * Tracks which ranges of a file are present as a list of start/end pairs kept sorted by start and
 * merged wherever ranges touch or overlap. Ranges arrive from a JSON array of "start,end" strings
 * or through addRange, and callers query them with containsRange and isFullRange. Public methods
 * lock on the instance, and because the list is transient, serialization writes the pairs as a
 * count followed by longs.
 */
package com.netease.cloudmusic.video.meta;

import android.util.Pair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class FilePart implements Serializable, Cloneable {
    private static final long serialVersionUID = 3803571915199518114L;
    private static final String SEP = ",";

    public FilePart() {
    }

    /**
     * A null array gives an empty part; entries that fail to parse are dropped, and the rest are
     * sorted and merged once at the end.
     */
    public FilePart(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            String rangeStr = array.optString(i);
            if (rangeStr != null) {
                long[] range = parseRange(rangeStr);
                if (range != null) {
                    pairs.add(new Pair<>(range[0], range[1]));
                }
            }
        }
        sortPairs();
    }

    /**
     * Each pair is (start, end). Pair is not Serializable, so writeObject stores the pairs as
     * longs.
     */
    transient List<Pair<Long, Long>> pairs = new ArrayList<>();

    /**
     * Sorts by start, then by end, because mergeOverlaps only compares each range with the ones
     * after it and needs ascending starts.
     */
    private synchronized void sortPairs() {
        Collections.sort(pairs, new Comparator<Pair<Long, Long>>() {
            @Override
            public int compare(Pair<Long, Long> o1, Pair<Long, Long> o2) {
                if (o1.first.longValue() == o2.first.longValue()) {
                    return Long.compare(o1.second, o2.second);
                }
                return Long.compare(o1.first, o2.first);
            }
        });
        mergeOverlaps();
    }

    /**
     * Example: (0,5),(3,8),(10,12) becomes (0,8),(10,12); (0,10),(10,20) becomes (0,20) because an
     * end equal to the next start counts as overlap, while (0,9),(10,20) stays apart. The field is
     * replaced by a new list, not edited in place.
     */
    private void mergeOverlaps() {
        List<Pair<Long, Long>> newList = new ArrayList<>();
        int i = 0;
        while (i < pairs.size()) {
            long start = pairs.get(i).first;
            long end = pairs.get(i).second;
            for (int j = i + 1; j < pairs.size(); j++) {
                if (end >= pairs.get(j).first) {
                    end = end < pairs.get(j).second ? pairs.get(j).second : end;
                    // Advances past the absorbed pair so the outer loop resumes after it.
                    i++;
                } else {
                    break;
                }
            }
            newList.add(new Pair<>(start, end));
            i++;
        }
        pairs = newList;
    }

    synchronized public void addRange(long start, long end) {
        // Reversed or negative ranges are dropped without notice.
        if (start > end || (start < 0 || end < 0)) {
            return;
        }
        // Inserting before the first pair with a larger start keeps starts ascending, so one merge
        // pass suffices without a full sort.
        int index = pairs.size();
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).first > start) {
                index = i;
                break;
            }
        }
        pairs.add(index, new Pair<>(start, end));
        mergeOverlaps();
    }

    synchronized public boolean isFullRange(long fullRange) {
        // True only for exactly one pair running from 0 to fullRange; a single pair ending beyond
        // fullRange gives false.
        return pairs.size() == 1 && pairs.get(0).first == 0L && pairs.get(0).second == fullRange;
    }

    synchronized public boolean containsRange(long start, long length) {
        for (int i = 0; i < pairs.size(); i++) {
            // Compares the end with start + length, so with pair (0,100), containsRange(90,10) is
            // true and containsRange(90,11) is false; a query spanning two separate pairs is
            // false.
            if (pairs.get(i).first <= start && pairs.get(i).second >= (start + length)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds through addRange, so the copy gets its own list, with each pair re-checked and
     * merged.
     */
    synchronized public FilePart clone() {
        FilePart part = new FilePart();
        for (Pair<Long, Long> pair : pairs) {
            part.addRange(pair.first, pair.second);
        }
        return part;
    }

    /**
     * Returns the internal list itself; the next addRange replaces the field, so a held reference
     * stops reflecting later changes.
     */
    synchronized public List<Pair<Long, Long>> getPairs() {
        return pairs;
    }

    synchronized public int getPairCount() {
        return pairs.size();
    }

    synchronized public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FilePart:");
        for (int i = 0; i < pairs.size(); i++) {
            // Produces text such as "FilePart:0-8,10-12," with a trailing separator.
            sb.append(pairs.get(i).first + "-" + pairs.get(i).second + SEP);
        }
        return sb.toString();
    }

    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(pairs.size());
        for (Pair<Long, Long> pair : pairs) {
            out.writeLong(pair.first);
            out.writeLong(pair.second);
        }
    }

    /**
     * Reads the count and then start/end longs in the order writeObject wrote them; the pairs are
     * taken as stored, without sorting or merging.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        pairs = new ArrayList<>();
        for (int i = in.readInt(); i > 0; i--) {
            pairs.add(new Pair<>(in.readLong(), in.readLong()));
        }
    }

    /**
     * Parses "start,end" with optional spaces, e.g. " 100, 200" gives [100, 200]; text after a
     * second comma is ignored, and a missing end, a non-numeric part, a reversed or a negative
     * range gives null.
     */
    private long[] parseRange(String range) {
        try {
            String[] tmpA = range.split(SEP);
            long start = Long.parseLong(tmpA[0].trim());
            long end = Long.parseLong(tmpA[1].trim());
            return start > end || start < 0L || end < 0L ? null : new long[]{start, end};
        } catch (NumberFormatException | IndexOutOfBoundsException ignored) {
            // ignored string
        }
        return null;
    }
}
