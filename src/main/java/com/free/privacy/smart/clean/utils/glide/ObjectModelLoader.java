/*
 * Lets Glide treat an object it already has as its own data. The loader wraps each model in a
 * fetcher that returns it unchanged, so a decoder taking that type can work on it directly. The
 * fetchers hold nothing, so cleanup and cancel have nothing to do.
 */
package com.free.privacy.smart.clean.utils.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

// Hands the model itself back as the loaded data.
public class ObjectModelLoader<Result, Source extends Result> implements ModelLoader<Source, Result> {
    @Override
    public DataFetcher<Result> getResourceFetcher(final Source source, int width, int height) {
        return new ObjectFetcher<Source, Result>(source);
    }

    private static class ObjectFetcher<Source, Result> implements DataFetcher<Result> {
        private final Source model;

        public ObjectFetcher(Source m) {
            model = m;
        }

        @Override
        public void cleanup() {

        }

        @Override
        public Result loadData(Priority priority) throws Exception {
            // The unchecked cast cannot fail here because of erasure, and the loader's
            // Source-extends-Result bound keeps the value a Result.
            return (Result) model;
        }

        @Override
        public void cancel() {

        }

        @Override
        public String getId() {
            // The model's toString is the cache id, so two models with the same text share cached
            // results.
            return model.toString();
        }
    }
}
