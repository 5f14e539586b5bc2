/*
 * Single-method contract that maps one TransformTarget to a returned TransformTarget.
 */
package unnamed;

public interface ObjectTransform {
    TransformTarget transform(TransformTarget ret);
}
