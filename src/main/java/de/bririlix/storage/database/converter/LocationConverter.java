/*
 * Maps an event location to its constant name and back for greenDAO, passing null through
 * unchanged.
 */
package de.bririlix.storage.database.converter;

import de.bririlix.storage.database.entity.RecoEventEntity;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a recommendation event's location by its name.
 */
public class LocationConverter implements PropertyConverter<RecoEventEntity.Location, String> {

    @Override
    public RecoEventEntity.Location convertToEntityProperty(String databaseValue) {
        // The match is exact and case-sensitive. "live_tv" or a renamed constant's old name throws
        // IllegalArgumentException instead of returning null.
        return databaseValue == null ? null : RecoEventEntity.Location.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(RecoEventEntity.Location entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
