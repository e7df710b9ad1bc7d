/*
 * Maps an event origin to its constant name and back for greenDAO, with null staying null.
 */
package de.bririlix.storage.database.converter;

import de.bririlix.storage.database.entity.RecoEventEntity;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a recommendation event's origin by its name.
 */
public class OriginConverter implements PropertyConverter<RecoEventEntity.Origin, String> {

    @Override
    public RecoEventEntity.Origin convertToEntityProperty(String databaseValue) {
        // Only a null column is tolerated. Any name that no longer matches a constant makes
        // valueOf throw IllegalArgumentException.
        return databaseValue == null ? null : RecoEventEntity.Origin.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(RecoEventEntity.Origin entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
