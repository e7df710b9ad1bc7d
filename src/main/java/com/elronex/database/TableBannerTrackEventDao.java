/*
 * Declares the Room data access for TableBannerTrackEvent rows. Insert and update take whole
 * entities, while the other methods address rows by event id, by the full matching rule, or by
 * age. Each lookup and count method comes in a short form and a longer form that adds the event
 * property, and in the lookup also its relation and value, matching the entity's extra columns.
 */
package com.elronex.database;

import androidx.room.Dao;

import java.util.List;

/**
 * Queries on the tracked banner events; the SQL of each method stands in TableBannerTrackEventDao_Impl.
 */
@Dao
public interface TableBannerTrackEventDao {
  void insert(TableBannerTrackEvent logs);

  void update(TableBannerTrackEvent log);

  void increaseCount(String eventId, String updatedDateTime);

  void increaseCount(String eventId, String updatedDateTime, String eventProperty, String eventPropertyValue);

  void deleteAll();

  void deleteDataBasedOnRetentionDays(int days);

  List<TableBannerTrackEvent> getAll();

  /**
   * Returns a list, so a rule may match no rows, one row or several.
   */
  List<TableBannerTrackEvent> getBannerTrackEvent(String bannerId, String eventId, String property, String value,
      String relation, String fromValue, String toValue);

  List<TableBannerTrackEvent> getBannerTrackEvent(String bannerId, String eventId, String property, String value,
      String relation, String fromValue, String toValue, String eventPropertyRelation, String eventProperty,
      String eventPropertyValue);

  List<TableBannerTrackEvent> getBannerTrackEvent(String eventId);

  List<TableBannerTrackEvent> getBannerTrackEvent(String eventId, String eventProperty, String eventPropertyValue);
}
