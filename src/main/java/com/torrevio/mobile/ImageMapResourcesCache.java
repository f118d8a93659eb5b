/*
 * Declares lookups keyed by a Context and an image id: the image's bitmap, its area paths, an
 * area's groups, and mappings between list items, data ids and area ids.
 */
package com.torrevio.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;

import java.util.ArrayList;

public interface ImageMapResourcesCache {

    int getDataId(Context context, Integer imageId, Integer index);

    Bitmap getBitmap(Context context, Integer imageId);

    Path[] getAreaPaths(Context context, Integer imageId);

    ArrayList<Integer> getAreaGroups(Context context, Integer imageId, Integer areaNumber);

    int getAreaId(Context context, Integer imageId, Integer listItemIndex);

    int getAreaId(Context context, Integer imageId, Integer imageIndex, Integer dataId);
}
