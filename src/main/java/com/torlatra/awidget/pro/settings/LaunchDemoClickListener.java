/*
 * Starts ActivityDemo for a result when the preview is tapped. It passes the widget position from
 * the owner's views, and first installs on the application Kernel a SettingsSource built from the
 * owner's provider.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torlatra.awidget.pro.Kernel;

class LaunchDemoClickListener implements View.OnClickListener
{
    final DemoPreview owner;

    LaunchDemoClickListener(DemoPreview owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        Activity activity = owner.getViews().getActivity();
        // Nothing happens without a view or an activity, or while the owner reports itself hidden.
        if (view == null || activity == null || owner.isHidden())
            return;

        owner.hideChildren();
        Intent intent = new Intent(activity, ActivityDemo.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("com.torlatra.awidget.pro.widgetPos", owner.getViews().widgetPos);

        Kernel kernel = Kernel.fromContext(activity);
        kernel.setSettings(new SettingsSource(kernel, owner.getProvider()));
        // The result comes back to the activity's onActivityResult under request code 5721.
        activity.startActivityForResult(intent, 5721);
    }
}
