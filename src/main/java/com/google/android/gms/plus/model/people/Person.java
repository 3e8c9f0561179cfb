/*
 * Declares the deprecated Person model type and the nested types that group its parts: AgeRange,
 * Cover with CoverInfo and CoverPhoto, Image, Name, Organizations, PlacesLived and Urls. Each
 * nested interface extends Freezable of its own type, as Person does, so freeze() on any of them
 * returns that same type. The nested final classes have only a private constructor and no members
 * here, so code outside them cannot create instances.
 */
package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.Freezable;
import com.google.android.gms.common.util.VisibleForTesting;

@VisibleForTesting
@Deprecated
public interface Person extends Freezable<Person> {

    @Deprecated
    public final class Gender {
        private Gender() {
        }
    }

    @Deprecated
    public final class ObjectType {
        private ObjectType() {
        }
    }

    @Deprecated
    public final class RelationshipStatus {
        private RelationshipStatus() {
        }
    }

    @Deprecated
    @VisibleForTesting
    public interface AgeRange extends Freezable<AgeRange> {
    }

    /**
     * Cover nests its own holder class and two Freezable parts, CoverInfo and CoverPhoto.
     */
    @Deprecated
    @VisibleForTesting
    public interface Cover extends Freezable<Cover> {

        @Deprecated
        public final class Layout {
            private Layout() {
            }
        }

        @Deprecated
        @VisibleForTesting
        public interface CoverInfo extends Freezable<CoverInfo> {
        }

        @Deprecated
        @VisibleForTesting
        public interface CoverPhoto extends Freezable<CoverPhoto> {
        }
    }

    @Deprecated
    @VisibleForTesting
    public interface Image extends Freezable<Image> {
    }

    @Deprecated
    @VisibleForTesting
    public interface Name extends Freezable<Name> {
    }

    @Deprecated
    @VisibleForTesting
    public interface Organizations extends Freezable<Organizations> {

        @Deprecated
        public final class Type {
            private Type() {
            }
        }
    }

    @Deprecated
    @VisibleForTesting
    public interface PlacesLived extends Freezable<PlacesLived> {
    }

    @VisibleForTesting
    @Deprecated
    public interface Urls extends Freezable<Urls> {

        /**
         * This is the same private-constructor holder as the other Type classes, kept inside Urls.
         */
        public final class Type {
            private Type() {
            }
        }
    }
}
