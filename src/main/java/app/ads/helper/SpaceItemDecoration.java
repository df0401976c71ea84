/*
 * Gives every RecyclerView item the same spacing on all four sides.
 */
package app.ads.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int offset;

    public SpaceItemDecoration(int offset) {
        this.offset = offset;
    }

    public SpaceItemDecoration(@NonNull Context context, @DimenRes int offsetResId) {
        // getDimensionPixelSize turns the resource into whole pixels, rounding so that a nonzero
        // size gives at least 1.
        this(context.getResources().getDimensionPixelSize(offsetResId));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever super set; since neighbours each add offset, adjacent items sit 2 ×
        // offset apart, e.g. 16 px for offset 8, while list edges get 8.
        outRect.set(offset, offset, offset, offset);
    }
}
