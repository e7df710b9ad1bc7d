/*
 * Maps an event action to and from its constant name for greenDAO, keeping null as null in both
 * directions.
 */
package de.bririlix.storage.database.converter;

import de.bririlix.storage.database.entity.RecoEventEntity;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a recommendation event's action by its name.
 */
public class ActionConverter implements PropertyConverter<RecoEventEntity.Action, String> {

    @Override
    public RecoEventEntity.Action convertToEntityProperty(String databaseValue) {
        // valueOf needs the exact, case-sensitive name. A stored name with no matching constant,
        // such as one from before a rename, throws IllegalArgumentException.
        return databaseValue == null ? null : RecoEventEntity.Action.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(RecoEventEntity.Action entityProperty) {
        return entityProperty == null ? null : entityProperty.name();
    }
}
