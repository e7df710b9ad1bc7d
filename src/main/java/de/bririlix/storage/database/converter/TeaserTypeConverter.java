/*
 * Converts teaser types to their constant names and back for greenDAO.
 */
package de.bririlix.storage.database.converter;

import de.bririlix.mvp.model.TeaserType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a teaser type by its constant's name.
 */
public class TeaserTypeConverter implements PropertyConverter<TeaserType, String> {

    @Override
    public TeaserType convertToEntityProperty(String databaseValue) {
        // There is no null guard, so a null or unknown name throws when the row is read. The
        // column must always hold a current constant name.
        return TeaserType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(TeaserType entityProperty) {
        return entityProperty.name();
    }
}
