// Stands in for the Godlike share SDK's image media (local image paths); see GodlikeApiFactory.
package godlike;

import java.util.ArrayList;
import java.util.List;

public class GodlikeImageMedia extends GodlikeMedia {
    private List<String> imagePaths = new ArrayList<>();

    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }
}
