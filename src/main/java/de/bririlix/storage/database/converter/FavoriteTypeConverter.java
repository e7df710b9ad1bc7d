/*
 * Converts favorite types to their constant names and back for greenDAO.
 */
package de.bririlix.storage.database.converter;

import de.bririlix.lib.enums.EFavoriteType;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a favorite type by its constant's name.
 */
public class FavoriteTypeConverter implements PropertyConverter<EFavoriteType, String> {

    @Override
    public EFavoriteType convertToEntityProperty(String databaseValue) {
        // A null column makes valueOf throw NullPointerException, and an unknown name throws
        // IllegalArgumentException. The column must therefore hold a current constant name.
        return EFavoriteType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(EFavoriteType entityProperty) {
        return entityProperty.name();
    }
}
