package net.elrara.remote.api.exclusion;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;

public class AnnotationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No class is ever skipped as a whole.
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // skip fields whose @Expose flag is turned off
        Expose expose = f.getAnnotation(Expose.class);

        // A field is skipped only when it has @Expose and its serialize() returns false; fields without
        // the annotation are always kept.
        return expose != null && !expose.serialize();
    }

}
