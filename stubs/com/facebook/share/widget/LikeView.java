package com.facebook.share.widget;

/**
 * Stand-in for the Facebook SDK's like button: only its object types.
 */
public class LikeView {

    public enum ObjectType {
        /**
         * The SDK also has UNKNOWN and OPEN_GRAPH.
         */
        PAGE("page");

        private final String name;

        ObjectType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
