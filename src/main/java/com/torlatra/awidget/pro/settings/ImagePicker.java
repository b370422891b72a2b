/*
 * Builds and drives the widget image selection dialog. createDialog makes the dialog. setupDialog
 * then fills its list with image rows, can splice in saved custom images, and wires the custom and
 * Facebook buttons. The custom button starts a crop picker with request 90, or a gallery pick with
 * request 91. The host activity must pass its result to handleActivityResult, which saves the
 * chosen image and returns its key, or null. renderPreview separately draws a text-only preview
 * bitmap.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torlatra.awidget.pro.IconBundle;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.draw.LinkDrawable;
import com.torlatra.awidget.pro.draw.TextLayout;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class ImagePicker {
	/**
	 * setupDialog finds its list and buttons through the layout set here, so it must run on this
	 * dialog before the dialog is shown.
	 */
	public static Dialog createDialog(Activity context) {
		Dialog dialog = new Dialog(context, Kernel.getDialogTheme());
		dialog.setContentView(R.layout.select_image_dialog);
		dialog.setTitle(context.getString(R.string.dialog_select_widget_image_title));
		return dialog;
	}

	/**
	 * assignDefaults inserts saved custom images into imageRows before the adapter takes the list.
	 * A null facebookId hides the Facebook button.
	 */
	public static void setupDialog(final Activity context, Dialog dialog, ArrayList<ImageRow> imageRows, ImageSelectedListener imageCallback, boolean assignDefaults, int reqCode, String facebookId) {
		if(assignDefaults)
			addDefaultImages(context, imageRows, reqCode);

		ListView imagesList = (ListView) dialog.findViewById(R.id.sid_listview);

		ImageSelectAdapter imageSelectAdapter = new ImageSelectAdapter(context, imageRows, new ImageCallbackAdapter(imageCallback));

		imagesList.setAdapter(imageSelectAdapter);

		Button customizedButton = (Button) dialog.findViewById(R.id.button_custom_image);
		Button facebookButton = (Button) dialog.findViewById(R.id.button_facebook);

		if (facebookId == null) {
			facebookButton.setVisibility(View.GONE);
		} else {
			facebookButton.setOnClickListener(new FacebookClickListener(context, reqCode));
		}

		customizedButton.setOnClickListener(new CustomImageClickListener(context));
	}

	/**
	 * Request code 91 is the one handleActivityResult matches for a gallery pick.
	 */
	static void startPickImage(Activity context) {
		Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(openGalleryIntent, 91);
	}

	/**
	 * Asks a content picker to crop to a 96 by 96 JPEG and write it to a temporary external file.
	 * Throws when that file cannot be created, which makes CustomImageClickListener fall back to
	 * startPickImage.
	 */
	static void startCropImage(Activity context) throws Exception {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("scale", true);

		File tmpFile = FileUtils.createExternalFile("awidget_custom_image", true);
		if(tmpFile == null)
			throw new Exception("Can't create temporary file");

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));

		// Request code 90 routes the result to the crop branch of handleActivityResult.
		context.startActivityForResult(intent, 90);
	}

	/**
	 * Inserts rows of the custom images saved for reqCode into imageRows. Does nothing when no
	 * images are saved.
	 */
	private static void addDefaultImages(Activity context, ArrayList<ImageRow> imageRows, int reqCode) {
		int position = 3;
		Kernel kernel = Kernel.fromContext(context);

		if (imageRows != null && CustomImages.countSavedImages(kernel) != 0) {

			ArrayList<Bitmap> customBitmaps = new ArrayList<Bitmap>();
			ArrayList<String> customBitmapKeys = new ArrayList<String>();

			CustomImages.loadSlotImages(kernel, customBitmaps, customBitmapKeys, reqCode);

			customBitmaps.size();
			customBitmapKeys.size();

			ArrayList<ImageRow> basisRows = ImageRow.buildRows(
					new BitmapListProvider(customBitmaps, customBitmapKeys),
					customBitmapKeys,
					null,
					false /* withDefaultImageRow */);

			// With three rows or fewer, insertion goes before the last row; for example, two rows
			// give position 1. With more rows it goes at index 3.
			if (imageRows.size() <= 3)
				position = imageRows.size() - 1;

			int basisRowsCount = basisRows.size();

			// Every row goes to the same index, so the loaded rows end up in reverse order.
			for (int i = 0; i < basisRowsCount; i++) {
				imageRows.add(position, basisRows.get(i));
			}
		}
	}

	/**
	 * Returns the key of the newly saved image. Returns null when the result is not OK, the
	 * request code is unknown, nothing was chosen, or saving threw; a throw is also reported.
	 */
	public static String handleActivityResult(Activity context, int requestCode, int resultCode, Intent data, int reqCode) {
		if (resultCode == Activity.RESULT_OK) {
			try {
				String newImageKey = null;
				Bitmap sourceBitmap = null;
				if (requestCode == 90) {
					if (data == null)
						return newImageKey;

					Uri mImageCaptureUri = data.getData();
					// Without a data Uri, the crop output is read from the temporary file that
					// startCropImage named.
					if(mImageCaptureUri == null)
						mImageCaptureUri = Uri.fromFile(FileUtils.createExternalFile("awidget_custom_image", false));

					// Below API 19 the image is saved from a file path, and the temporary file is
					// deleted even if saving throws.
					if (Build.VERSION.SDK_INT < 19) {

						String filePath = mImageCaptureUri == null ?
								null :
								FileUtils.getUriPath(context, mImageCaptureUri);
						if(filePath != null) {
							File tempFile = new File(filePath);
							try {
								Kernel kernel = Kernel.fromContext(context);
								newImageKey = CustomImages.makeKey(CustomImages.saveFromUri(kernel, filePath, reqCode), filePath);
							} finally {
								if (tempFile.exists())
									tempFile.delete();
							}
						}
						return newImageKey;
					}

					// From API 19 the image is decoded from the Uri and saved, then its bitmap is
					// recycled. The key records the Uri string.
					sourceBitmap = CustomImages.readBitmapFromUri(context, mImageCaptureUri);
					Kernel kernel = Kernel.fromContext(context);
					newImageKey = CustomImages.makeKey(CustomImages.saveBitmap(kernel, sourceBitmap, reqCode), mImageCaptureUri.toString());
					if (sourceBitmap != null)
						sourceBitmap.recycle();
					return newImageKey;
				} else if (requestCode == 91) {
					Kernel kernel;
					String filePath;
					// A gallery pick is saved from the path read out of the result intent. No path
					// means a null key.
					filePath = CustomImages.getPathFromIntent(context, data);
					if(filePath != null) {
						kernel = Kernel.fromContext(context);
						newImageKey = CustomImages.makeKey(CustomImages.saveFromUri(kernel, filePath, reqCode), filePath);
					}
					return newImageKey;
				}

			} catch (Exception e) {
				Kernel.reportExceptionWithContext(e, 0, "getTag_onActivityResult problem");
			}
		}
		return null;
	}

	/**
	 * Draws only the wrapped widget name text, at scale 1.0, into a square bitmap whose side is
	 * the kernel's link width.
	 */
	public static Bitmap renderPreview(Kernel mKernel, WidgetConfig mConfig, AnimationParams animationParams) {
		int s = mKernel.getLinkWidth();
		Bitmap bitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		String detailsText = animationParams.getWidgetName(false);
		String[] splittedText = TextLayout.wrapText(detailsText);
		IconBundle icon = new IconBundle(null, splittedText, animationParams.showWidgetTitle());
		LinkDrawable widgetState = new LinkDrawable(mKernel, animationParams, icon, false);
		widgetState.drawText(canvas, new Rect(0, 0, s, s), splittedText, 1.0);
		return bitmap;
	}
}
