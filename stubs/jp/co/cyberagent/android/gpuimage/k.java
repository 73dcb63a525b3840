package jp.co.cyberagent.android.gpuimage;

/** Stand-in for the GPU image library fork's advanced adjust filter (GL, not rebuilt). */
public class k extends j {
}
