package de.bririlix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.bririlix.R;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.mvp.model.Asset;
import de.bririlix.mvp.model.Cluster;
import de.bririlix.mvp.model.ClusterElement;
import de.bririlix.mvp.model.ClusterElementChannel;
import de.bririlix.mvp.model.ClusterElementDetailCast;
import de.bririlix.mvp.model.ClusterElementDetailContent;
import de.bririlix.mvp.model.ClusterElementDetailDivider;
import de.bririlix.mvp.model.ClusterElementDetailInfo;
import de.bririlix.mvp.model.ClusterElementDetailSection;
import de.bririlix.mvp.model.ClusterElementDetailSocial;
import de.bririlix.mvp.model.FavoriteElement;
import de.bririlix.widget.TVSGridLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shows clusters as list rows: a cluster's title, then a row for each of its elements; the teasers of a cluster
 * (ClusterElementChannel) share one row, a teaser grid whose first teaser is big. A click on an element, or on a
 * tab of a section, goes to the listener.
 */
public class ClusterAdapter extends BaseAdapter {
    private static final List<Class<?>> ROW_TYPES = Arrays.asList(String.class, Cluster.class, ClusterElementDetailInfo.class,
            ClusterElementDetailSocial.class, ClusterElementDetailSection.class, ClusterElementDetailContent.class,
            ClusterElementDetailCast.class, ClusterElementDetailDivider.class);
    private static final SimpleDateFormat DAY = new SimpleDateFormat("EE dd.MM.", Locale.GERMANY);
    private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm", Locale.GERMANY);

    public interface OnElementClickListener {
        void onElementClick(ClusterElement element);

        /** The trailer's address of the details' broadcast, or null: it has none to show. */
        default String getTrailerUrl() {
            return null;
        }

        /** The details' trailer (true) or images (false) were asked for. */
        default void onMediaClick(boolean trailer) {
        }

        /** A favorite type (none, without or with a reminder) was chosen for the element. */
        default void onFavoriteTypeSelected(FavoriteElement element, EFavoriteType type) {
        }
    }

    private final OnElementClickListener listener;
    private final List<Object> rows = new ArrayList<>();

    public ClusterAdapter(OnElementClickListener listener) {
        this.listener = listener;
    }

    public void setClusters(List<? extends Cluster> clusters) {
        rows.clear();
        for (Cluster cluster : clusters) {
            if (cluster.getTitle() != null) {
                rows.add(cluster.getTitle());
            }
            List<ClusterElement> elements = cluster.getElements();
            if (!elements.isEmpty() && elements.get(0) instanceof ClusterElementChannel) {
                rows.add(cluster);
            } else {
                rows.addAll(elements);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ROW_TYPES.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return ROW_TYPES.indexOf(row instanceof Cluster ? Cluster.class : row.getClass());
    }

    @Override
    public boolean isEnabled(int position) {
        return rows.get(position) instanceof ClusterElementDetailContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof String) {
            View view = inflate(parent, R.layout.list_cluster_title);
            setText(view, R.id.cluster_tv_title, (String) row);
            return view;
        } else if (row instanceof Cluster) {
            return teasers(parent, ((Cluster) row).getElements());
        } else if (row instanceof ClusterElementDetailInfo) {
            Asset asset = ((ClusterElementDetailInfo) row).getAsset();
            View view = inflate(parent, R.layout.list_detail_info);
            setText(view, R.id.detail_tv_title, asset.getTitle());
            setText(view, R.id.detail_tv_info, asset.getChannelName() + " | " + DAY.format(asset.getTimeStartInMillis()) + " | "
                    + TIME.format(asset.getTimeStartInMillis()) + "–" + TIME.format(asset.getTimeEndInMillis()) + " | " + asset.getGenreFine());
            view.findViewById(R.id.detail_tv_tip).setVisibility(asset.isTipOfTheDay() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.detail_btn_trailer).setVisibility(listener.getTrailerUrl() != null ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.detail_btn_trailer).setOnClickListener(v -> listener.onMediaClick(true));
            view.findViewById(R.id.detail_btn_images).setVisibility(asset.getImages() != null && !asset.getImages().isEmpty() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.detail_btn_images).setOnClickListener(v -> listener.onMediaClick(false));
            return view;
        } else if (row instanceof ClusterElementDetailSocial) {
            View view = inflate(parent, R.layout.list_detail_social);
            view.findViewById(R.id.detail_btn_share).setOnClickListener(v -> listener.onElementClick((ClusterElement) row));
            FavoriteElement favorite = (FavoriteElement) row;
            Spinner favoriteTypes = view.findViewById(R.id.detail_sp_favorite);
            favoriteTypes.setSelection(favorite.getFavoriteType() == null ? 0 : favorite.getFavoriteType().ordinal(), false);
            favoriteTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> spinner, View item, int position, long id) {
                    listener.onFavoriteTypeSelected(favorite, EFavoriteType.values()[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> spinner) {
                }
            });
            return view;
        } else if (row instanceof ClusterElementDetailSection) {
            ClusterElementDetailSection section = (ClusterElementDetailSection) row;
            View view = inflate(parent, R.layout.list_detail_section);
            int[] tabs = {R.id.detail_tv_section_content, R.id.detail_tv_section_cast};
            boolean[] shown = {section.hasContent(), section.hasDetailsOrCast()};
            for (int tab = 0; tab < tabs.length; tab++) {
                final int selected = tab;
                View tabView = view.findViewById(tabs[tab]);
                tabView.setVisibility(shown[tab] ? View.VISIBLE : View.GONE);
                tabView.setSelected(section.getSelectedPosition() == tab);
                tabView.setOnClickListener(v -> {
                    section.setSelectedPosition(selected);
                    listener.onElementClick(section);
                });
            }
            return view;
        } else if (row instanceof ClusterElementDetailContent) {
            ClusterElementDetailContent content = (ClusterElementDetailContent) row;
            TextView view = (TextView) inflate(parent, R.layout.list_detail_content);
            view.setText(content.getAsset().getMetaInfo().getText());
            view.setMaxLines(content.isExpanded() ? Integer.MAX_VALUE : 3);
            return view;
        } else if (row instanceof ClusterElementDetailCast) {
            Asset.Persons persons = ((ClusterElementDetailCast) row).getAsset().getProductionInfo().getPersons();
            StringBuilder cast = new StringBuilder();
            for (Asset.Person director : persons.getDirectors() != null ? persons.getDirectors() : new ArrayList<Asset.Person>()) {
                cast.append(parent.getContext().getString(R.string.detail_director, director.getName())).append('\n');
            }
            for (Asset.Person actor : persons.getActors() != null ? persons.getActors() : new ArrayList<Asset.Person>()) {
                cast.append(actor.getName()).append(" (").append(actor.getRole()).append(")\n");
            }
            TextView view = (TextView) inflate(parent, R.layout.list_detail_content);
            view.setText(cast.toString().trim());
            return view;
        }
        return inflate(parent, R.layout.list_detail_divider);
    }

    /** The teasers in a grid: time, channel and title over a picture, the first one big. */
    private View teasers(ViewGroup parent, List<ClusterElement> elements) {
        TVSGridLayout grid = (TVSGridLayout) inflate(parent, R.layout.list_cluster_teasers);
        for (int i = 0; i < elements.size(); i++) {
            final ClusterElementChannel teaser = (ClusterElementChannel) elements.get(i);
            View view = LayoutInflater.from(parent.getContext()).inflate(i == 0 ? R.layout.list_teaser_big : R.layout.list_teaser_small, grid, false);
            setText(view, R.id.teaser_tv_info, TIME.format(teaser.getTimeStartInMillis()) + " | " + teaser.getChannelName());
            setText(view, R.id.teaser_tv_title, teaser.getTitle());
            view.setOnClickListener(v -> listener.onElementClick(teaser));
            grid.addView(view);
        }
        grid.relayout();
        return grid;
    }

    private static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    private static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
