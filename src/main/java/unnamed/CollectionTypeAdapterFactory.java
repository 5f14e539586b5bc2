/*
 * Gives Gson an adapter for any Collection type. create returns null for other types, resolves the
 * element type, and pairs an element adapter with a constructor for the concrete collection. The
 * nested adapter reads a JSON array into a newly built collection item by item and writes items
 * back inside an array; JSON null maps to a null collection in both directions.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * 集合类型适配器工厂
 *
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    //Gson 对象的构造器
    private final ConstructorConstructor constructorConstructor;

    /**
     * 构造函数
     *
     * @param constructorConstructor Gson 对象的构造器
     */
    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    /**
     * 创建类型适配器
     *
     * @param gson    Gson 对象
     * @param typeToken 类型标识符
     * @return 返回类型适配器
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        Class<? super T> rawType = typeToken.getRawType();

        //不是集合类型，则直接返回空
        if (!Collection.class.isAssignableFrom(rawType)) {
            // Returning null tells Gson this factory does not handle the type, so Gson tries its
            // other factories.
            return null;
        }

        //获取元素的类型
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        //获取元素的类型适配器
        TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        //获取集合的类型构造方法
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        // For List<String>, elementType is String and the element adapter is Gson's String
        // adapter, so each array item is read and written as a string.
        TypeAdapter<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);

        return result;
    }

    /**
     * 集合类型适配器
     *
     * @param <E> 集合元素的类型
     */
    private static final class CollectionTypeAdapter<E> extends TypeAdapter<Collection<E>> {
        // 元素的类型适配器
        private final TypeAdapter<E> elementAdapter;
        // 集合的类型构造方法
        private final ObjectConstructor<? extends Collection<E>> constructor;

        /**
         * 构造方法
         *
         * @param gson               JSON解析器
         * @param elementType       集合元素的类型
         * @param elementTypeAdapter 集合元素的类型适配器
         * @param constructor        集合的类型构造方法
         */
        public CollectionTypeAdapter(Gson gson, Type elementType, TypeAdapter<E> elementTypeAdapter,
                                     ObjectConstructor<? extends Collection<E>> constructor) {
            //使用TypeAdapterRuntimeTypeWrapper 运行时确定类型的
            this.elementAdapter = new TypeAdapterRuntimeTypeWrapper<>(gson, elementTypeAdapter, elementType);
            this.constructor = constructor;
        }

        /**
         * 读取方法
         *
         * @param in JSON 读取器
         * @return {@link Collection}<{@link E}>
         */
        @Override
        public Collection<E> read(JsonReader in) {
            //判断匹配到是否时空类型，是的话，直接读取空的值就行
            if (in.peek() == JsonToken.NULL) {
                // The null token must be consumed before returning, or the reader would still sit
                // on it for the caller.
                in.nextNull();
                return null;
            }
            //创建集合对象
            Collection<E> collection = constructor.construct();
            //开始解析集合类型
            in.beginArray();
            // An empty array [] runs this loop zero times and yields an empty collection, not
            // null.
            while (in.hasNext()) {
                E instance = elementAdapter.read(in);
                // Elements are added in array order, so for [1,2,2] a List keeps three items while
                // a Set from the constructor keeps two.
                collection.add(instance);
            }
            in.endArray();
            return collection;
        }

        /**
         * 写入方法
         *
         * @param out   JSON 写入器
         * @param collection 集合
         */
        @Override
        public void write(JsonWriter out, Collection<E> collection) throws IOException {
            if (collection == null) {
                out.nullValue();
                return;
            }
            //开始写集合类型
            out.beginArray();
            //遍历集合，去写入元素对象
            for (E element : collection) {
                elementAdapter.write(out, element);
            }
            out.endArray();
        }
    }
}
