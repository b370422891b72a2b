/*
 * Supplies a gallery with 48-pixel square swatch bitmaps, one per color, kept index-aligned with a
 * parallel color list. In gallery mode the colors come from a ';'-separated string in language
 * loader slot 23. Position 0 is an "add color" button, matched by a placeholder 0 in colorIds.
 * addColor inserts at position 1 and removeColorAt deletes, and both write the list back. Without
 * gallery mode, colorIds is null and the fixed ColorPickerDialog.colors palette is shown, so
 * getColorAt reads the palette instead. getView reuses rows through an AViewTag holder.
 */
package com.torlatra.awidget.pro.parts;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.utils.AViewTag;
import com.torlatra.awidget.pro.utils.BitmapUtils;

import java.util.ArrayList;

class ColorGalleryAdapter extends BaseAdapter
{
	private final Context context;
	private final Paint paint = new Paint();
	private final ArrayList<Bitmap> swatches;
	private final int backgroundResId;
	/**
	 * In gallery mode, index i here always describes the bitmap at swatches index i; null
	 * otherwise.
	 */
	private final ArrayList<Integer> colorIds;		// colorIds[0] = unused (reserved for "add color" button)

	public ColorGalleryAdapter (Context context, boolean galleryMode)
	{
		this.context = context;
		
		colorIds = galleryMode ? loadColorIds(context) : null;
		swatches = galleryMode ? new ArrayList<Bitmap>(colorIds.size() + 4 + 1) : new ArrayList<Bitmap>(ColorPickerDialog.colors.length);
		
		if (galleryMode)
		{
			Bitmap addColorButton = BitmapUtils.drawableToBitmap(Kernel.fromContext(context).getResources(), Kernel.fromContext(context).getResources().getDrawable(R.drawable.a5_content_new_inverted));
			
			// The color IDs here must be in the same positions as the corresponding swatches

			for (int i=0; i<colorIds.size(); i++)
				swatches.add(createSwatch(colorIds.get(i)));
			
			// The button and the placeholder are inserted at 0 only after all swatches are built,
			// which shifts both lists by one together and keeps them aligned.
			swatches.add(0, addColorButton);
			colorIds.add(0, 0);
		}
		else
		{
			for (int i=0; i<ColorPickerDialog.colors.length; i++)
				swatches.add(createSwatch(ColorPickerDialog.colors[i]));
		}
		
		TypedArray attrs = this.context.obtainStyledAttributes(R.styleable.gallery);
        // Takes the first attribute of the gallery styleable as every row's background, or 0 when
        // it is unset.
        backgroundResId = attrs.getResourceId(0, 0);
        attrs.recycle();
	}
	
	/**
	 * Removes the same index from both lists to keep them aligned, and saves the list.
	 */
	public void removeColorAt (int position)
	{
		colorIds.remove(position);
		swatches.remove(position);

		// Saving skips index 0, so the stored string only ever holds real colors.
		if (position != 0 && colorIds != null)
			saveColorIds(context, colorIds);
	}
	
	public void addColor (int color)
	{
		// Only colors not yet in the list are added, at index 1, right after the button, so the
		// newest color shows first.
		if (colorIds.indexOf(color) < 0)
		{
			colorIds.add(1, color);
			swatches.add(1, createSwatch(color));
			saveColorIds(context, colorIds);
		}
	}

    @Override
    public int getCount()
    {
        return swatches.size();
    }

    @Override
    public Object getItem(int position)
    {
        return swatches.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group)
    {
        View view;
        AViewTag viewTag;

        if (convertView == null)
        {
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.color_pickup_gallery_row, null);

            viewTag = new AViewTag();
            viewTag.image = (ImageView) view.findViewById(R.id.image);
            viewTag.image.setScaleType(ImageView.ScaleType.CENTER);
            viewTag.image.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            viewTag.image.setPadding(10, 2, 10, 2);
            viewTag.image.setBackgroundResource(backgroundResId);
            // The row's position is stored as the image tag, and the click listeners read it back
            // to find the color.
            viewTag.image.setTag(Integer.valueOf(position));

            view.setTag(viewTag);
        }
        else
        {
            view = convertView;
            viewTag = (AViewTag) view.getTag();
        }

        viewTag.image.setImageBitmap(swatches.get(position));
        return view;
    }

    public int getColorAt(int position)
    {
        if (this.colorIds == null)
            return ColorPickerDialog.colors[position];
        return this.colorIds.get(position);
    }

    private Bitmap createSwatch(int color)
    {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        paint.setStrokeWidth(3f);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), this.paint);
        return bitmap;
    }

    private static ArrayList<Integer> loadColorIds (Context context)
    {
    	// Example: "-16777216;-65536;" gives two ids. Empty tokens are skipped, and a non-numeric
    	// token makes Integer.valueOf throw NumberFormatException.
    	String[] tokens = Kernel.fromContext(context).getLanguageLoader().getString(23).split(";");
        ArrayList<Integer> r = new ArrayList<Integer>();

        for (int i=0, count=tokens.length; i < count; i++)
        {
        	if (tokens[i].length() > 0)
        		r.add(Integer.valueOf(tokens[i]));
        }
        
        return r;
    }
    
    private static void saveColorIds (Context context, ArrayList<Integer> ids)
    {
    	StringBuilder s = new StringBuilder();
    	// Starts at 1 to leave out the placeholder, and each id is followed by ';'. For example,
    	// [0, 5, 7] is saved as "5;7;".
    	for (int i=1, count=ids.size(); i<count; i++)
    	{
    		s.append(ids.get(i));
    		s.append(';');
    	}
    	
    	Kernel.fromContext(context).getLanguageLoader().setString(23, s.toString());
    }
}
