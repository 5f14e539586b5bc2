package unnamed;

import java.util.Arrays;
import java.util.Random;

/**
 * Интерфейс для работы с перестановкой,
 * где над элементами можно выполнять операции удаления, вставки и т.п.
 */
public interface Permutation {

    /**
     * Удаляет диапазон значений.
     *
     * @param first начало диапазона (включительно).
     * @param last конец диапазона (не включительно).
     * @return новая перестановка.
     */
    Permutation removeRange(int first, int last);

    /**
     * Возвращает первое значение в порядке перестановки.
     *
     * @return первое значение или -1, если перестановка пуста.
     */
    int getFirst();

    /**
     * Возвращает значение, непосредственно предшествующее значению {@code element}
     * в упорядочении перестановки.
     *
     * @param element значение, для которого нужно найти предыдущий элемент.
     * @return значение, идущее перед {@code element}, или -1, если такое значение отсутствует.
     */
    int getPrevious(int element);

    /**
     * Возвращает значение, непосредственно следующее за значением {@code element}
     * в упорядочении перестановки.
     *
     * @param element значение, для которого нужно найти следующий элемент.
     * @return значение, следующее за {@code element}, или -1, если такое значение отсутствует.
     */
    int getNext(int element);

    /**
     * Вставляет диапазон значений.
     *
     * @param first       первое значение диапазона.
     * @param nrOfElements количество вставляемых элементов.
     * @return новая перестановка.
     */
    Permutation insertRange(int first, int nrOfElements);

    /**
     * Возвращает последнее значение в порядке перестановки.
     *
     * @return последнее значение или -1, если перестановка пуста.
     */
    int getLast();

    /**
     * Создаёт новую пустую перестановку.
     *
     * @return новая перестановка нулевой длины.
     */
    Permutation reshuffle();

    /**
     * Возвращает длину перестановки.
     *
     * @return длина (количество элементов).
     */
    int getLength();

    /**
     * Реализация случайной перестановки чисел с адресацией по индексу.
     */
    class RandomPermutation implements Permutation {

        private final int[] integers;       // значения, соответствующие индексам
        private final int[] lookupIndices;    // индексы, ссылающиеся на значения

        private final Random random;

        /**
         * @param length длина перестановки.
         */
        public RandomPermutation(final int length) {
            this(length, new Random());
        }

        /**
         * Инициализирует новую случайную перестановку чисел с адресацией по индексу.
         *
         * @param length длина перестановки.
         */
        private RandomPermutation(final int length, Random random) {
            this(createShuffledArray(length, random), random);
        }

        /**
         * @param indexedIntegers перетасованный массив значений.
         */
        private RandomPermutation(final int[] indexedIntegers, Random random) {
            this.integers = indexedIntegers;
            this.random = random;

            lookupIndices = new int[indexedIntegers.length];
            for (int i = 0; i < indexedIntegers.length; i++) {
                lookupIndices[indexedIntegers[i]] = i;
            }
        }

        /**
         * Создаёт перетасованный массив целых чисел с помощью алгоритма Fisher-Yates.
         *
         * @param length длина массива.
         * @return перетасованный массив указанной длины.
         */
        private static int[] createShuffledArray(final int length, Random random) {
            int[] indexedIntegers = new int[length];
            for (int i = 0; i < length; i++) {
                int idx = random.nextInt(i + 1);
                indexedIntegers[i] = indexedIntegers[idx];
                indexedIntegers[idx] = i;
            }
            return indexedIntegers;
        }

        @Override
        public Permutation removeRange(int first, int last) {
            final int nrToRemove = last - first;

            int newIndex = 0;
            int newIntegers[] = new int[integers.length - nrToRemove];

            for (int i = 0; i < integers.length; i++) {
                int integer = integers[i];
                if (!(integer >= first && integer < last)) {
                    newIntegers[newIndex] = integer < first ? integer : integer - nrToRemove;
                    newIndex++;
                }
            }

            return new RandomPermutation(newIntegers, new Random(random.nextLong()));
        }

        @Override
        public int getFirst() {
            return integers.length > 0 ? integers[0] : -1;
        }

        @Override
        public int getPrevious(final int element) {
            int idx = lookupIndices[element] - 1;
            return idx >= 0 ? integers[idx] : -1;
        }

        @Override
        public int getNext(final int element) {
            int idx = lookupIndices[element] + 1;
            return idx < integers.length ? integers[idx] : -1;
        }

        @Override
        public Permutation insertRange(int first, int nrOfElements) {
            int[] insertionPoints = new int[nrOfElements];
            int[] values = new int[nrOfElements];

            for (int i = 0; i < nrOfElements; i++) {
                insertionPoints[i] = random.nextInt(integers.length + 1);
                int idx = random.nextInt(i + 1);
                values[i] = values[idx];
                values[idx] = i + first;
            }

            Arrays.sort(insertionPoints);
            int newIntegers[] = new int[integers.length + nrOfElements];
            for (int i = 0, position = 0, indexInsertionPoint = 0; i < newIntegers.length; i++) {
                if (indexInsertionPoint < nrOfElements && position == insertionPoints[indexInsertionPoint]) {
                    newIntegers[i] = values[indexInsertionPoint];
                    indexInsertionPoint++;
                } else {
                    newIntegers[i] = integers[position];
                    position++;
                    if (newIntegers[i] >= first) {
                        newIntegers[i] += nrOfElements;
                    }
                }
            }

            return new RandomPermutation(newIntegers, new Random(random.nextLong()));
        }

        @Override
        public int getLast() {
            return integers.length > 0 ? integers[integers.length - 1] : -1;
        }

        @Override
        public Permutation reshuffle() {
            return new RandomPermutation(0, new Random(random.nextLong()));
        }

        @Override
        public int getLength() {
            return integers.length;
        }
    }
}
