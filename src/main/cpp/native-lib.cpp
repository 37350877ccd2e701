// native-lib: MainActivity's face pipeline over OpenCV. A face is tracked with a cascade, its
// landmarks (eyes, nose, mouth and an outline) are laid out from the eyes; faces are aligned on
// the eyes, described by a small brightness-normalised thumbnail, ranked against the star list
// and morphed by warping the star's face onto the user's and blending the two.
#include <jni.h>

#include <algorithm>
#include <cmath>
#include <numeric>
#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/core/utility.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/objdetect.hpp>

using namespace cv;

namespace {

struct Star {
    std::string name, url;
    std::vector<float> face;
};

CascadeClassifier faceCascade, eyeCascade;
std::vector<Star> builtInStars, stars;

const int kOutlinePoints = 12;
const int kThumbSide = 4;

// The star list: {"stars": [{"name": ..., "url": ..., "face": [numbers]}, ...]}
std::vector<Star> parseStars(const std::string &json) {
    std::vector<Star> list;
    try {
        FileStorage fs(json, FileStorage::READ | FileStorage::MEMORY | FileStorage::FORMAT_JSON);
        FileNode nodes = fs["stars"];
        for (FileNodeIterator it = nodes.begin(); it != nodes.end(); ++it) {
            Star star;
            star.name = (std::string) (*it)["name"];
            star.url = (std::string) (*it)["url"];
            (*it)["face"] >> star.face;
            list.push_back(star);
        }
    } catch (const cv::Exception &) {
        list.clear();
    }
    return list;
}

std::string readAsset(JNIEnv *env, jobject assets, const char *name) {
    jmethodID open = env->GetMethodID(env->GetObjectClass(assets), "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject in = env->CallObjectMethod(assets, open, env->NewStringUTF(name));
    std::string text;
    if (env->ExceptionCheck()) {
        env->ExceptionClear();
        return text;
    }
    jclass streamClass = env->FindClass("java/io/InputStream");
    jmethodID read = env->GetMethodID(streamClass, "read", "([B)I");
    jbyteArray buffer = env->NewByteArray(4096);
    for (jint n; (n = env->CallIntMethod(in, read, buffer)) > 0;) {
        jbyte *bytes = env->GetByteArrayElements(buffer, nullptr);
        text.append(reinterpret_cast<char *>(bytes), n);
        env->ReleaseByteArrayElements(buffer, bytes, JNI_ABORT);
    }
    env->CallVoidMethod(in, env->GetMethodID(streamClass, "close", "()V"));
    return text;
}

std::vector<Point2f> toPoints(JNIEnv *env, jfloatArray array) {
    std::vector<Point2f> points;
    if (array == nullptr) return points;
    std::vector<float> values(env->GetArrayLength(array));
    env->GetFloatArrayRegion(array, 0, values.size(), values.data());
    for (size_t i = 0; i + 1 < values.size(); i += 2) points.emplace_back(values[i], values[i + 1]);
    return points;
}

jfloatArray toArray(JNIEnv *env, const std::vector<Point2f> &points) {
    jfloatArray array = env->NewFloatArray(points.size() * 2);
    env->SetFloatArrayRegion(array, 0, points.size() * 2, reinterpret_cast<const float *>(points.data()));
    return array;
}

Mat toGray(const Mat &image) {
    Mat gray;
    cvtColor(image, gray, image.channels() == 4 ? COLOR_RGBA2GRAY : COLOR_RGB2GRAY);
    return gray;
}

// Eyes first (left, right), then nose, mouth and the outline, all laid out from the eyes.
std::vector<Point2f> landmarksFromEyes(Point2f left, Point2f right) {
    Point2f across = right - left;
    float distance = std::sqrt(across.dot(across));
    Point2f u = across / distance, down(-u.y, u.x), middle = (left + right) * 0.5f;
    std::vector<Point2f> points = {left, right, middle + down * (0.6f * distance), middle + down * (1.1f * distance)};
    Point2f centre = middle + down * (0.45f * distance);
    for (int i = 0; i < kOutlinePoints; i++) {
        double angle = 2 * CV_PI * i / kOutlinePoints;
        points.push_back(centre + u * float(1.05 * distance * std::cos(angle)) + down * float(1.45 * distance * std::sin(angle)));
    }
    return points;
}

// The largest eye found in each half of the face's upper half, else where eyes usually are.
std::vector<Point2f> findLandmarks(const Mat &gray, const Rect &face) {
    Point2f eyes[2] = {Point2f(face.x + 0.3f * face.width, face.y + 0.38f * face.height),
                       Point2f(face.x + 0.7f * face.width, face.y + 0.38f * face.height)};
    std::vector<Rect> found;
    eyeCascade.detectMultiScale(gray(Rect(face.x, face.y, face.width, face.height / 2)), found, 1.1, 3, 0,
                                Size(face.width / 8, face.width / 8));
    int best[2] = {0, 0};
    for (const Rect &eye : found) {
        int side = eye.x + eye.width / 2 < face.width / 2 ? 0 : 1;
        if (eye.area() > best[side]) {
            best[side] = eye.area();
            eyes[side] = Point2f(face.x + eye.x + eye.width / 2.0f, face.y + eye.y + eye.height / 2.0f);
        }
    }
    return landmarksFromEyes(eyes[0], eyes[1]);
}

// A kThumbSide x kThumbSide thumbnail of the face, divided by its mean brightness.
std::vector<float> describe(const Mat &image, const std::vector<Point2f> &landmarks) {
    Rect box(0, 0, image.cols, image.rows);
    if (landmarks.size() >= 2) {
        float distance = norm(landmarks[1] - landmarks[0]);
        Point2f middle = (landmarks[0] + landmarks[1]) * 0.5f;
        box &= Rect(middle.x - distance, middle.y - 0.8f * distance, 2 * distance, 2.6f * distance);
    }
    Mat thumb;
    resize(toGray(image)(box), thumb, Size(kThumbSide, kThumbSide), 0, 0, INTER_AREA);
    thumb.convertTo(thumb, CV_32F, 1.0 / std::max(mean(thumb)[0], 1.0));
    return std::vector<float>(thumb.begin<float>(), thumb.end<float>());
}

double faceDistance(const std::vector<float> &a, const std::vector<float> &b) {
    if (a.size() != b.size()) return HUGE_VAL;
    return norm(Mat(a), Mat(b));
}

}  // namespace

extern "C" {

JNIEXPORT void JNICALL Java_com_wellalor_myCopy_activities_MainActivity_initJNI(
        JNIEnv *env, jobject, jstring cascadeFileName, jobject assets) {
    const char *name = env->GetStringUTFChars(cascadeFileName, nullptr);
    std::string cascade = *name ? name : samples::findFile("haarcascades/haarcascade_frontalface_default.xml");
    env->ReleaseStringUTFChars(cascadeFileName, name);
    faceCascade.load(cascade);
    eyeCascade.load(samples::findFile("haarcascades/haarcascade_eye.xml"));
    builtInStars = stars = parseStars(readAsset(env, assets, "stars.json"));
}

JNIEXPORT void JNICALL Java_com_wellalor_myCopy_activities_MainActivity_setOverrideJsonJNI(
        JNIEnv *env, jobject, jstring json) {
    stars = builtInStars;
    if (json == nullptr) return;
    const char *text = env->GetStringUTFChars(json, nullptr);
    std::vector<Star> override = parseStars(text);
    env->ReleaseStringUTFChars(json, text);
    if (!override.empty()) stars = override;
}

JNIEXPORT jobjectArray JNICALL Java_com_wellalor_myCopy_activities_MainActivity_trackJNI(
        JNIEnv *env, jobject, jlong matAddr) {
    Mat gray = toGray(*reinterpret_cast<Mat *>(matAddr));
    equalizeHist(gray, gray);
    std::vector<Rect> faces;
    int side = std::min(gray.cols, gray.rows) / 8;
    faceCascade.detectMultiScale(gray, faces, 1.1, 5, 0, Size(side, side));
    std::vector<Point2f> landmarks, centre;
    if (!faces.empty()) {
        Rect face = *std::max_element(faces.begin(), faces.end(), [](const Rect &a, const Rect &b) { return a.area() < b.area(); });
        landmarks = findLandmarks(gray, face);
        centre.emplace_back(face.x + face.width / 2.0f, face.y + face.height / 2.0f);
    }
    jclass integerClass = env->FindClass("java/lang/Integer");
    jobject found = env->CallStaticObjectMethod(integerClass, env->GetStaticMethodID(integerClass, "valueOf", "(I)Ljava/lang/Integer;"),
                                                faces.empty() ? 0 : 1);
    jobjectArray result = env->NewObjectArray(3, env->FindClass("java/lang/Object"), nullptr);
    env->SetObjectArrayElement(result, 0, found);
    env->SetObjectArrayElement(result, 1, toArray(env, landmarks));
    env->SetObjectArrayElement(result, 2, toArray(env, centre));
    return result;
}

JNIEXPORT jfloatArray JNICALL Java_com_wellalor_myCopy_activities_MainActivity_alignImageJNI(
        JNIEnv *env, jobject, jlong srcAddr, jlong outAddr, jfloatArray landmarkArray) {
    Mat &src = *reinterpret_cast<Mat *>(srcAddr), &out = *reinterpret_cast<Mat *>(outAddr);
    std::vector<Point2f> landmarks = toPoints(env, landmarkArray);
    if (landmarks.size() < 2) {
        src.copyTo(out);
        return toArray(env, landmarks);
    }
    // eyes level, 0.3 of the width apart, their middle at the centre and 0.4 of the height down
    Point2f across = landmarks[1] - landmarks[0], middle = (landmarks[0] + landmarks[1]) * 0.5f;
    Mat turn = getRotationMatrix2D(middle, std::atan2(across.y, across.x) * 180 / CV_PI, 0.3 * src.cols / norm(across));
    turn.at<double>(0, 2) += src.cols * 0.5 - middle.x;
    turn.at<double>(1, 2) += src.rows * 0.4 - middle.y;
    warpAffine(src, out, turn, src.size(), INTER_LINEAR, BORDER_REPLICATE);
    transform(landmarks, landmarks, turn);
    return toArray(env, landmarks);
}

JNIEXPORT jobjectArray JNICALL Java_com_wellalor_myCopy_activities_MainActivity_getLikeImageJNI(
        JNIEnv *env, jobject, jlong alignedAddr, jfloatArray landmarkArray, jfloatArray, jint finds) {
    std::vector<float> face = describe(*reinterpret_cast<Mat *>(alignedAddr), toPoints(env, landmarkArray));
    std::vector<double> distances;
    for (const Star &star : stars) distances.push_back(faceDistance(star.face, face));
    std::vector<size_t> order(stars.size());
    std::iota(order.begin(), order.end(), 0);
    std::stable_sort(order.begin(), order.end(), [&](size_t a, size_t b) { return distances[a] < distances[b]; });
    jobjectArray result = env->NewObjectArray(2, env->FindClass("java/lang/String"), env->NewStringUTF(""));
    if (!order.empty()) {
        const Star &star = stars[order[finds % order.size()]];
        env->SetObjectArrayElement(result, 0, env->NewStringUTF(star.url.c_str()));
        env->SetObjectArrayElement(result, 1, env->NewStringUTF(star.name.c_str()));
    }
    return result;
}

JNIEXPORT void JNICALL Java_com_wellalor_myCopy_activities_MainActivity_applyMorphingJNI(
        JNIEnv *env, jobject, jlong baseAddr, jfloatArray baseArray, jlong dstAddr, jfloatArray dstArray, jlong outAddr) {
    Mat &base = *reinterpret_cast<Mat *>(baseAddr), &dst = *reinterpret_cast<Mat *>(dstAddr), &out = *reinterpret_cast<Mat *>(outAddr);
    std::vector<Point2f> basePoints = toPoints(env, baseArray), dstPoints = toPoints(env, dstArray);
    Mat warped;
    Mat mask(base.size(), CV_32F, Scalar(0.5));
    if (basePoints.size() >= 4 && basePoints.size() == dstPoints.size()) {
        // the star's eyes and mouth onto the user's, then the blend kept inside the user's face
        Point2f from[] = {dstPoints[0], dstPoints[1], dstPoints[3]}, to[] = {basePoints[0], basePoints[1], basePoints[3]};
        warpAffine(dst, warped, getAffineTransform(from, to), base.size(), INTER_LINEAR, BORDER_REPLICATE);
        std::vector<Point> outline(basePoints.begin() + 4, basePoints.end()), hull;
        convexHull(outline, hull);
        mask = Scalar(0);
        fillConvexPoly(mask, hull, Scalar(0.5));
        double feather = norm(basePoints[1] - basePoints[0]) / 6;
        GaussianBlur(mask, mask, Size(), feather, feather);
    } else {
        resize(dst, warped, base.size());
    }
    Mat baseF, warpedF, maskN;
    base.convertTo(baseF, CV_32F);
    warped.convertTo(warpedF, CV_32F);
    cvtColor(mask, maskN, COLOR_GRAY2BGR);
    if (base.channels() == 4) cvtColor(maskN, maskN, COLOR_BGR2BGRA);
    Mat blended = baseF.mul(Scalar::all(1) - maskN) + warpedF.mul(maskN);
    blended.convertTo(out, base.type());
}

}  // extern "C"
