/*
 * Feeds the action groups into an expandable list, with one header per ActionGroup and one child
 * row per ActionItem. Recycled rows keep their views in an ItemViewHolder. Each bind stores the
 * row's item in the title, checkbox and button tags, so the shared listeners can find it through
 * getItemForView. The groups list is kept by reference, so inserts made elsewhere show after
 * notifyDataSetChanged. For non-premium users, SMS rows with a non-messenger plugin note are
 * locked: their checkbox is disabled, a lock image shows, and a tap opens the buy flow.
 */
package com.torlatra.awidget.pro.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.settings.ItemViewHolder;

import java.util.ArrayList;
import java.util.Locale;

public class ActionsAdapter extends BaseExpandableListAdapter {
    /**
     * Each listener is a single instance shared by every row. It holds this adapter to reach
     * getItemForView and the activity.
     */
    private final ActionCheckListener checkListener = new ActionCheckListener(this);
    private final ActionClickListener clickListener = new ActionClickListener(this);
    private final ActionRowClickListener rowClickListener = new ActionRowClickListener(this);
    private final BuyClickListener buyClickListener = new BuyClickListener(this);

    private final Kernel kernel;
    private final ArrayList<ActionGroup> groups;

    final ActivitySelectAction activity;

    public ActionsAdapter(final ActivitySelectAction activity, final Context context, final ArrayList<ActionGroup> groups) {
        super();
        this.activity = activity;
        this.kernel = Kernel.fromContext(context);
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Ids are plain positions, and those shift when rows are inserted into a group, which
        // matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        final View view;
        final ItemViewHolder viewHolder;
        // Only a fresh view is inflated and gets a holder; a recycled view brings its holder back
        // from its tag.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) kernel.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.add_contact_actions_group_view, null);
            viewHolder = new ItemViewHolder();
            final TextView titleText = (TextView) view.findViewById(android.R.id.text1);
            viewHolder.titleText = titleText;
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ItemViewHolder) view.getTag();
        }
        final ActionGroup group = groups.get(groupPosition);
        final TextView titleView = viewHolder.titleText;
        titleView.setText(group.getTitle());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView,
                             final ViewGroup parent) {
        final View view;
        final ItemViewHolder viewHolder;
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) kernel.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.add_contact_actions_child_view, null);
            viewHolder = new ItemViewHolder();
            final TextView titleText = (TextView) view.findViewById(android.R.id.text1);
            viewHolder.titleText = titleText;
            viewHolder.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
            viewHolder.iconView = (ImageView) view.findViewById(android.R.id.icon);
            viewHolder.thumbView = (ImageView) view.findViewById(android.R.id.icon2);
            viewHolder.subtitleText = (TextView) view.findViewById(android.R.id.text2);
            viewHolder.moreButton = (ImageButton) view.findViewById(android.R.id.button1);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ItemViewHolder) view.getTag();
        }
        final ActionGroup group = groups.get(groupPosition);
        final ActionItem item = (ActionItem) group.getItems().get(childPosition);
        final TextView titleView = viewHolder.titleText;
        titleView.setText(item.getLabel());
        // Reset on every bind because a recycled row may have shown another item, and
        // getItemForView reads this tag.
        titleView.setTag(item);
        final ImageView iconView = viewHolder.iconView;
        final ImageButton moreView = viewHolder.moreButton;
        // A button row shows the icon inside a clickable ImageButton with the activity's scale
        // animation. Otherwise a static icon is shown and any animation is cleared from the hidden
        // button.
        if (item.isShowButton()) {
            iconView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
            moreView.setTag(item);
            moreView.setImageBitmap(item.getIcon());
            moreView.setOnClickListener(clickListener);
            moreView.setAnimation(activity.scaleAnimation);
        } else {
            iconView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            iconView.setImageBitmap(item.getIcon());
            moreView.clearAnimation();
        }
        final CheckBox checkBox = viewHolder.checkBox;
        // The tag is updated before setChecked because a recycled checkbox still has checkListener
        // attached. The change event then writes this item's own state back to this item rather
        // than to the previous one.
        checkBox.setTag(item);
        checkBox.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
        final boolean locked;
        // Locking applies only without premium and only in SMS groups. A null note is never
        // locked.
        if (!kernel.isPremium() && (group.getCategory() == ActionKind.SMS)) {
            final ActionSpec spec = item.getAction();
            locked = isNotMessenger(spec.getNote());
        } else {
            locked = false;
        }
        checkBox.setChecked(item.isChecked());
        checkBox.setOnCheckedChangeListener(checkListener);
        checkBox.setEnabled(locked ? false : true);
        // показываем значок блокировки, если функция недоступна в этой версии
        viewHolder.thumbView.setVisibility(locked ? View.VISIBLE : View.GONE);
        // Checkable and unlocked rows toggle, checkable and locked rows open the buy flow, and
        // non-checkable rows pick the action at once.
        if (item.isCheckable()) {
            // делаем каждую строку кликабельной если она находится в списке
            // чекабельных
            if (locked) {
                view.setOnClickListener(buyClickListener);
            } else {
                view.setOnClickListener(rowClickListener);
            }
        } else {
            view.setOnClickListener(clickListener);
        }

        final TextView subtitleText = viewHolder.subtitleText;
        final String subtitle = item.getSubtitle();
        if (subtitle != null) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(subtitle);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Lower-cases the name in the default locale, then returns true only for a non-null name that
     * contains neither of the two messenger substrings. A null name gives false.
     */
    private boolean isNotMessenger(final String packageName) {
        boolean isNotMessenger = false;
        if (packageName != null) {
            final String plain = packageName.toLowerCase(Locale.getDefault());
            if (!(plain.contains("skype") || plain.contains("viber"))) {
                isNotMessenger = true;
            }
        }
        return isNotMessenger;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /**
     * Expects a child row whose tag is the ItemViewHolder set in getChildView. The item comes from
     * the title view's tag.
     */
    ActionItem getItemForView(final View view) {
        final ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
        final ActionItem item = (ActionItem) viewHolder.titleText.getTag();
        return item;
    }

}
