/*
 * Looks up BorderFragment's two sliders, their level labels and the border row in the inflated
 * layout and assigns them to its fields; unbind sets them back to null. No listeners are set here,
 * because the fragment attaches its own seek bar listener.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class BorderFragment_ViewBinding implements Unbinder
{
	private BorderFragment target;

	public BorderFragment_ViewBinding(BorderFragment target, View source)
	{
	    this.target = target;
		// Each required lookup throws if the id is absent or has another view type.
		target.mBorderLevel = Utils.findRequiredViewAsType(
				source, R.id.border_text_level, "field 'mBorderLevel'", TextView.class);
		target.mBorderSeekbar = Utils.findRequiredViewAsType(
				source, R.id.border_seekbar, "field 'mBorderSeekbar'", SeekBar.class);
		target.mSpaceLevel = Utils.findRequiredViewAsType(
		        source, R.id.space_text_level, "field 'mSpaceLevel'", TextView.class);
		target.mSpaceSeekbar = Utils.findRequiredViewAsType(
				source, R.id.space_seekbar, "field 'mSpaceSeekbar'", SeekBar.class);
		target.mBorderLayout = Utils.findRequiredViewAsType(
				source, R.id.border_layout, "field 'mBorderLayout'", LinearLayout.class);
	}

	@Override
	public final void unbind()
	{
		BorderFragment target = this.target;
		// Clearing target first makes unbind single-use; a repeat call throws.
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mBorderLevel = null;
		target.mBorderSeekbar = null;
		target.mSpaceLevel = null;
		target.mSpaceSeekbar = null;
		target.mBorderLayout = null;
	}
}
