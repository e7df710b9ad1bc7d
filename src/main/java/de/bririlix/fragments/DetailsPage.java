/*
 * Builds a scrollable details page for one broadcast passed in the arguments. onCreateView
 * converts the broadcast into an Asset, records a detail-page entry, loads its favorite state and
 * builds the base cluster list. showClusters then copies that list and inserts either the content
 * or the cast cluster after the section tabs before handing it to the adapter. Clicks from the
 * list and from cluster elements meet in onElementClick, which re-renders sections, toggles
 * expansion or opens a share chooser. Favorite changes leave the page as a FavoriteData posted on
 * the event bus.
 */
package de.bririlix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.bririlix.R;
import de.bririlix.activities.GalleryActivity;
import de.bririlix.activities.VideoPlayerActivity;
import de.bririlix.adapters.ClusterAdapter;
import de.bririlix.data.DataManager;
import de.bririlix.data.FavoriteManager;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.mvp.model.Asset;
import de.bririlix.mvp.model.AssetImageParcelable;
import de.bririlix.mvp.model.Cluster;
import de.bririlix.mvp.model.ClusterDetailCast;
import de.bririlix.mvp.model.ClusterDetailContent;
import de.bririlix.mvp.model.ClusterDetailDivider;
import de.bririlix.mvp.model.ClusterDetailInfo;
import de.bririlix.mvp.model.ClusterDetailSection;
import de.bririlix.mvp.model.ClusterDetailSocial;
import de.bririlix.mvp.model.ClusterElement;
import de.bririlix.mvp.model.ClusterElementDetailContent;
import de.bririlix.mvp.model.ClusterElementDetailSection;
import de.bririlix.mvp.model.ClusterElementDetailSocial;
import de.bririlix.mvp.model.Detail;
import de.bririlix.service.RecoEventService;
import de.bririlix.storage.database.entity.RecoEventEntity;
import de.bririlix.mvp.model.FavoriteElement;
import de.bririlix.types.DetailsType;
import de.cellular.lib.backend.events.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one broadcast, shown over the section it was opened from: its Detail (the broadcast as an Asset)
 * in clusters, info, sharing, the section tabs with the content or the cast below them.
 */
public class DetailsPage extends Fragment implements ClusterAdapter.OnElementClickListener {
    /**
     * Argument keys; the broadcast is read back from the arguments on every broadcast() call
     * rather than kept in a field.
     */
    private static final String ARG_BROADCAST = "broadcast";
    private static final String ARG_TYPE = "type";
    private Detail detail;
    /**
     * Base clusters without content or cast; showClusters never changes it, it works on a copy.
     */
    private final List<Cluster> clusters = new ArrayList<>();
    private Cluster sections;
    private ClusterElementDetailSection section;
    private Cluster content;
    private Cluster cast;
    private ClusterAdapter adapter;

    /**
     * The broadcast and type travel in the arguments, so they survive the fragment being recreated
     * by the system.
     */
    public static DetailsPage newInstance(DOBroadcastEntity broadcast, DetailsType type, GoogleTrackEvent metaTrackingEvent) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_BROADCAST, broadcast);
        arguments.putSerializable(ARG_TYPE, type);
        DetailsPage page = new DetailsPage();
        page.setArguments(arguments);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_details, container, false);
        detail = new Detail(Asset.convertDOBroadcastToAsset((DOBroadcastEntity) getArguments().getSerializable(ARG_BROADCAST)));
        Asset asset = detail.getAsset();
        RecoEventService.trackEvent(getContext(), asset.getAssetId(), RecoEventEntity.Location.DETAIL_PAGE, RecoEventEntity.Action.ENTER, null);
        // A stored favorite supplies its reminder type; no stored favorite means NO_FAVORITE.
        FavoriteData favorite = FavoriteManager.getInstance(getContext()).getFavorite(broadcast().getId());
        asset.setFavoriteType(favorite != null ? favorite.getReminderType() : EFavoriteType.NO_FAVORITE);
        boolean isCinema = getArguments().getSerializable(ARG_TYPE) == DetailsType.CINEMA;
        boolean hasContent = !TextUtils.isEmpty(asset.getMetaInfo().getText());
        Asset.Persons persons = asset.getProductionInfo().getPersons();
        // Checked against null only, so an empty but non-null actors or directors list still
        // counts as cast.
        boolean hasCast = persons.getActors() != null || persons.getDirectors() != null;
        sections = new ClusterDetailSection(asset, hasContent, hasCast);
        section = (ClusterElementDetailSection) sections.getElements().get(0);
        // Without content the cast tab starts selected: hasContent false and hasCast true gives
        // position 1, so showClusters inserts the cast cluster.
        section.setSelectedPosition(hasContent ? 0 : 1);
        content = new ClusterDetailContent(asset);
        cast = new ClusterDetailCast(asset);
        // onCreateView runs again when the view is recreated, and the field list would otherwise
        // keep the previous clusters and show them twice.
        clusters.clear();
        clusters.add(new ClusterDetailInfo(asset, isCinema, false));
        clusters.add(new ClusterDetailSocial(asset, isCinema, false));
        // With neither content nor cast the tabs and divider are left out, and showClusters then
        // inserts nothing.
        if (hasContent || hasCast) {
            clusters.add(sections);
            clusters.add(new ClusterDetailDivider());
        }
        adapter = new ClusterAdapter(this);
        list.setAdapter(adapter);
        // Plain list row clicks go through the same handler as element callbacks from the adapter.
        list.setOnItemClickListener((parent, view, position, id) -> onElementClick((ClusterElement) adapter.getItem(position)));
        showClusters();
        return list;
    }

    private DOBroadcastEntity broadcast() {
        return (DOBroadcastEntity) getArguments().getSerializable(ARG_BROADCAST);
    }

    /** Marks the broadcast as favorite with the chosen reminder, or unmarks it. */
    @Override
    public void onFavoriteTypeSelected(FavoriteElement element, EFavoriteType type) {
        // Reselecting the current type does nothing, so no duplicate event is posted.
        if (type != element.getFavoriteType()) {
            element.setFavoriteType(type);
            // A null premium-id list counts as not premium; otherwise premium means the
            // broadcaster's id is in it.
            boolean premium = DataManager.getInstance(getContext()).getPremiumChannelIds() != null
                    && DataManager.getInstance(getContext()).getPremiumChannelIds().contains(broadcast().getBroadcasterId());
            EventBus.getInstance().post(new FavoriteData(broadcast(), type, premium));
        }
    }

    /** The clusters, with the selected section's content or cast after the section tabs. */
    private void showClusters() {
        // Example: base [info, social, sections, divider] with position 0 gives [info, social,
        // sections, content, divider]; position 1 puts cast there instead.
        List<Cluster> shown = new ArrayList<>(clusters);
        if (shown.contains(sections)) {
            shown.add(shown.indexOf(sections) + 1, section.getSelectedPosition() == 0 ? content : cast);
        }
        adapter.setClusters(shown);
    }

    @Override
    public String getTrailerUrl() {
        return broadcast().getTrailerUrl();
    }

    /** Plays the trailer, or shows the images in the gallery (the phone's on phones). */
    @Override
    public void onMediaClick(boolean trailer) {
        // The opening is tracked before either activity starts, as a trailer or a gallery event.
        Tracker.getInstance().track(trailer ? GoogleTrackEvent.TRAILER_OPEN_EPG : GoogleTrackEvent.GALLERY_OPEN_EPG);
        if (trailer) {
            // The player gets the trailer URL, the broadcast and the details type as extras.
            startActivity(new Intent(getContext(), VideoPlayerActivity.class).putExtra("boradcast_extra", getTrailerUrl())
                    .putExtra("boradcast_entity_extra", broadcast()).putExtra("detail_type_extra", getArguments().getSerializable(ARG_TYPE)));
        } else if (getResources().getBoolean(R.bool.isTablet)) {
            startActivity(new Intent(getContext(), GalleryActivity.class).putExtra("de.tvtoday.EXTRA_TITLE", broadcast().getTitle())
                    .putExtra("de.tvtoday.EXTRA_IMAGES", new AssetImageParcelable(detail.getAsset().getImages())));
        } else {
            startActivity(new Intent(getContext(), de.bririlix.activities.phone.GalleryActivity.class).putExtra("boradcast_extra", broadcast()));
        }
    }

    @Override
    public void onElementClick(ClusterElement element) {
        // The section element's selected position decides which cluster showClusters inserts, so
        // the list is rebuilt from it.
        if (element instanceof ClusterElementDetailSection) {
            showClusters();
        } else if (element instanceof ClusterElementDetailContent) {
            ((ClusterElementDetailContent) element).setExpanded(!((ClusterElementDetailContent) element).isExpanded());
            adapter.notifyDataSetChanged();
        } else if (element instanceof ClusterElementDetailSocial) {
            Asset asset = ((ClusterElementDetailSocial) element).getAsset();
            Tracker.getInstance().track(GoogleTrackEvent.SOCIALNETWORK);
            // Shares plain text of the form title, " | ", channel name, for example "Title |
            // Channel".
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, asset.getTitle() + " | " + asset.getChannelName());
            startActivity(Intent.createChooser(share, getString(R.string.detail_share)));
        }
    }
}
