/*
 * Holds one Room row of the elronex_tracked_events table as a plain bean, whose getters and
 * setters Room uses to read and write each column. The id is assigned by the database when an
 * object is inserted with it left at zero. The banner, event, relation, property, value and range
 * columns, with the three event-property columns, mirror the parameters of the DAO's
 * getBannerTrackEvent lookups. Count and the two time strings record how often and when the event
 * occurred.
 */
package com.elronex.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One tracked banner event: which banner and event, the rule it was matched by, how often it
 * happened and when (times as 'YYYY-MM-DD HH:MM:SS' text in UTC).
 */
@Entity(tableName = "elronex_tracked_events")
public class TableBannerTrackEvent {
  /**
   * Left at 0 before an insert, Room treats the key as unset and lets SQLite assign the next id.
   */
  @PrimaryKey(autoGenerate = true)
  private int id;
  private String bannerId;
  private String eventId;
  private String relation;
  private String property;
  private String value;
  private String fromValue;
  private String toValue;
  /**
   * An int column, so a new object starts at 0 unless a count is set before it is inserted.
   */
  private int count;
  /**
   * Kept as text, so sorting or comparing these columns in SQL gives time order only because the
   * fixed-width layout orders like the moment it encodes.
   */
  private String createdDateTime;
  private String updatedDateTime;
  /**
   * These three columns line up with the extra parameters of the ten-argument getBannerTrackEvent
   * and the four-argument increaseCount.
   */
  private String eventPropertyRelation;
  private String eventProperty;
  private String eventPropertyValue;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getBannerId() {
    return bannerId;
  }

  public void setBannerId(String bannerId) {
    this.bannerId = bannerId;
  }

  public String getEventId() {
    return eventId;
  }

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }

  public String getRelation() {
    return relation;
  }

  public void setRelation(String relation) {
    this.relation = relation;
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getFromValue() {
    return fromValue;
  }

  public void setFromValue(String fromValue) {
    this.fromValue = fromValue;
  }

  public String getToValue() {
    return toValue;
  }

  public void setToValue(String toValue) {
    this.toValue = toValue;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getCreatedDateTime() {
    return createdDateTime;
  }

  public void setCreatedDateTime(String createdDateTime) {
    this.createdDateTime = createdDateTime;
  }

  public String getUpdatedDateTime() {
    return updatedDateTime;
  }

  public void setUpdatedDateTime(String updatedDateTime) {
    this.updatedDateTime = updatedDateTime;
  }

  public String getEventPropertyRelation() {
    return eventPropertyRelation;
  }

  public void setEventPropertyRelation(String eventPropertyRelation) {
    this.eventPropertyRelation = eventPropertyRelation;
  }

  public String getEventProperty() {
    return eventProperty;
  }

  public void setEventProperty(String eventProperty) {
    this.eventProperty = eventProperty;
  }

  public String getEventPropertyValue() {
    return eventPropertyValue;
  }

  public void setEventPropertyValue(String eventPropertyValue) {
    this.eventPropertyValue = eventPropertyValue;
  }
}
