/*
 * Stores transforms in insertion order and applies them to a Path from last to first, so after
 * adding A then B, B applies first.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class TransformStack {

    private List<TransformAnimation> transforms = new ArrayList<TransformAnimation>();

    void addTransform(TransformAnimation tr){
        transforms.add(tr);
    }

    public void applyTo(Path path){
        for ( int i = transforms.size() -1; i >= 0; i-- ){
            PathUtils.applyToPath(path, transforms.get(i));
        }
    }
}
